package android.databinding;

/**
 * What the data-binding compiler generates when no layout names a component: an empty interface.
 * None of this app's layouts uses instance binding adapters, so nothing implements it.
 */
public interface DataBindingComponent {
}
