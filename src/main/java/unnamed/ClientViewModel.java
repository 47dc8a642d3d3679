package unnamed;

import androidx.lifecycle.ViewModel;

// The main screen's view model.
public class ClientViewModel extends ViewModel {
}
