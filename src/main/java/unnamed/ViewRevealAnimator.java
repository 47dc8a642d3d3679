/*
 * Moves a floating overlay view that copies the look of an anchor view. showAt draws the anchor
 * into the overlay, sizes the overlay to match and centres it on the anchor. From there the
 * overlay either slides in from the touch point or keeps a fixed offset to it. Later setPosition
 * calls make it follow the touch, and animateTo glides it to another anchor. Positions are held as
 * centre coordinates, and applyPosition turns them into the view's left and top edges. This class
 * never adds the overlay to a parent; getOverlayView exposes it for that.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class ViewRevealAnimator {

    public View overlayView;
    public View anchorView;

    /**
     * Current centre of the overlay in the parent's coordinates, before the base and animation
     * offsets are added.
     */
    public float x, y;
    /**
     * Centre of the anchor as computed in showAt; an axis with following turned off stays pinned
     * to this value.
     */
    public float startX;
    public float startY;

    public boolean followX = true;
    public boolean followY = true;
    public float baseX;
    public float baseY;
    /**
     * Extra offsets added in applyPosition; showAt's entry animator starts from their initial
     * values and ends at zero.
     */
    public float animX;
    public float animY;

    /**
     * Fixed gap between the touch point and the overlay centre, set when showAt runs without entry
     * animation.
     */
    public float dragOffsetX;
    public float dragOffsetY;

    public boolean animateEntry = true;

    public ViewRevealAnimator(Context context) {
        overlayView = new View(context);
        resetOverlay();
    }

    public View getOverlayView() {
        return overlayView;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isFollowX() {
        return followX;
    }

    public boolean isFollowY() {
        return followY;
    }

    /**
     * Animate overlay view toward another anchor view
     * @param anchor    target anchor view
     * @param listener  callback listener to receive animation stages
     */
    public void animateTo(final View anchor, AnimatorListenerAdapter listener) {

        onPrepare(overlayView);

        // Centres the overlay over the anchor. For example, anchor left 100 and width 40 with
        // overlay width 60 gives 100 - 10 + 30 = 120, the anchor's centre.
        float targetX = anchor.getX() - (overlayView.getMeasuredWidth() - anchor.getMeasuredWidth())/2f;
        targetX += overlayView.getMeasuredWidth()/2f;

        float targetY = anchor.getY() - (overlayView.getMeasuredHeight() - anchor.getMeasuredHeight())/2f;
        targetY += overlayView.getMeasuredHeight()/2f;

        PropertyValuesHolder xValues = PropertyValuesHolder.ofFloat(StringDecoder.decode("", ""), this.x, targetX);
        PropertyValuesHolder yValues = PropertyValuesHolder.ofFloat(StringDecoder.decode("", ""), this.y, targetY);
        // ObjectAnimator updates this object through the setters named by the two decoded property
        // names, over 250 ms with deceleration; the listener receives the animation's events.
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(this, xValues, yValues);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(250);
        animation.addListener(listener);
        animation.start();
    }

    /**
     * Called to determine if entry animation should be played.
     * @return true to animate entry
     */
    public boolean isAnimateEntry() {
        return animateEntry;
    }

    /**
     * Set entry animation flag
     * @param animateEntry  true to animate entry
     */
    public void setAnimateEntry(boolean animateEntry) {
        this.animateEntry = animateEntry;
    }

    public void onPrepare(View view) {
    }

    public void onLayoutReady(View view) {
    }

    public void measureOverlay(View anchor, View target) {
        // EXACTLY specs make the overlay's measured size equal the anchor's, which the centring
        // arithmetic in showAt and animateTo relies on.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(anchor.getMeasuredWidth(), anchor.getMeasuredHeight());
        target.setLayoutParams(lp);
        target.measure(View.MeasureSpec.makeMeasureSpec(anchor.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(anchor.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }

    public void resetOverlay() {
        overlayView.setVisibility(View.GONE);
        this.anchorView = null;
    }

    public void setPosition(float x, float y) {

        if(followX) {
            // A following axis takes the touch point plus the stored drag offset. A fixed axis is
            // pinned to the start and placed directly here, because applyPosition skips it.
            this.x = x + dragOffsetX;
        } else {
            this.x = startX;
            overlayView.setX(this.x - overlayView.getMeasuredWidth()/2f);
        }

        if(followY) {
            this.y = y + dragOffsetY;
        } else {
            this.y = startY;
            overlayView.setY(this.y - overlayView.getMeasuredHeight()/2f);
        }

        applyPosition();
    }

    public final void applyPosition() {
        if (followX) {
            // Converts centre to left edge; for example, centre 120 with width 60 and zero offsets
            // puts the left edge at 90.
            overlayView.setX(x + baseX + animX - overlayView.getMeasuredWidth() / 2f);
        }
        if (followY) {
            overlayView.setY(y + baseY + animY - overlayView.getMeasuredHeight() / 2f);
        }
        overlayView.invalidate();
    }

    public void setAnimX(float animX) {
        this.animX = animX;
        applyPosition();
    }

    public void setAnimY(float animY) {
        this.animY = animY;
        applyPosition();
    }

    public void setFollowX(boolean followX) {
        this.followX = followX;
    }

    public void setFollowY(boolean followY) {
        this.followY = followY;
    }

    public void copyBackground(View anchor, View overlayView) {

        // Draws the anchor as it looks now into a bitmap; the anchor needs a non-zero laid-out
        // width and height, because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(anchor.getWidth(), anchor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        anchor.draw(canvas);
        Drawable background = new BitmapDrawable(anchor.getResources(), bitmap);
        overlayView.setBackground(background);
    }

    public final void show() {
        overlayView.setVisibility(View.VISIBLE);
    }

    public void showAt(final View anchor, float x, float y) {

        show();
        this.anchorView = anchor;

        // The copy and the measure must come before the start arithmetic below, which reads the
        // overlay's measured size.
        copyBackground(anchor, overlayView);
        measureOverlay(anchor, overlayView);
        onLayoutReady(this.overlayView);

        float startX = anchor.getX() - (overlayView.getMeasuredWidth() - anchor.getMeasuredWidth())/2f;
        this.startX = startX + overlayView.getMeasuredWidth()/2f;

        float startY = anchor.getY() - (overlayView.getMeasuredHeight() - anchor.getMeasuredHeight())/2f;
        this.startY = startY + overlayView.getMeasuredHeight()/2f;

        if(animateEntry) {
            dragOffsetX = 0;
            dragOffsetY = 0;

            setPosition(x, y);

            // Touch x 150 and start 120 give animX -30, so the overlay is first drawn at 150 - 30
            // = 120, the anchor's centre; the animator below then runs from these offsets down to
            // zero.
            setAnimX(this.startX - x);
            setAnimY(this.startY - y);

            PropertyValuesHolder xValues = PropertyValuesHolder.ofFloat(StringDecoder.decode("", ""), this.animX, 0);
            PropertyValuesHolder yValues = PropertyValuesHolder.ofFloat(StringDecoder.decode("", ""), this.animY, 0);
            ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(this, xValues, yValues);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(250);
            animation.start();

        } else {

            // Without entry animation, the offset keeps the overlay at the anchor's centre. For
            // example, start 120 and touch 150 give -30, so later touches move the overlay exactly
            // as far as the finger moves.
            dragOffsetX = this.startX - x;
            dragOffsetY = this.startY - y;

            setPosition(x, y);
        }
    }
}
