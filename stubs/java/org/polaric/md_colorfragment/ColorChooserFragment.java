package org.polaric.md_colorfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

// Stand-in for the md_colorfragment colour chooser (not served by a registry): a dialog with a row of
// colour swatches. A tap on a swatch calls the host's onColorSelection(colour); OK calls
// onFragmentDone(tag), Cancel calls onFragmentDone("cancel").
public class ColorChooserFragment extends DialogFragment {
    public interface ColorFragmentCallback {
        void onColorSelection(int color);

        void onFragmentDone(String tag);
    }

    public static final int[] COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF009688, 0xFF4CAF50, 0xFFFF9800, 0xFF795548, 0xFF607D8B
    };
    private int selected;

    public ColorChooserFragment preselect(int color) {
        selected = color;
        return this;
    }

    public int getSelectedColor() {
        return selected;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(requireContext());
        for (int color : COLORS) {
            View swatch = new View(requireContext());
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(v -> {
                selected = color;
                host().onColorSelection(color);
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1f));
        }
        return new AlertDialog.Builder(requireContext())
                .setView(row)
                .setPositiveButton("OK", (d, w) -> host().onFragmentDone(getTag()))
                .setNegativeButton("Cancel", (d, w) -> host().onFragmentDone("cancel"))
                .create();
    }

    private ColorFragmentCallback host() {
        return (ColorFragmentCallback) requireActivity();
    }
}
