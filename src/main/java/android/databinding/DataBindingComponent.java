package android.databinding;

/**
 * Gives bindings the instances of non-static binding adapters. The app declares no such adapters,
 * so it is empty.
 */
public interface DataBindingComponent {
}
