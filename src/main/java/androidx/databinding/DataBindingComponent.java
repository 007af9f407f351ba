package androidx.databinding;

/**
 * The app's binding adapter component. Android's build generates this interface; the app defines
 * no instance binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
