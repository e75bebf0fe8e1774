/*
 * Stand-in for the android.databinding runtime (com.android.databinding:library, not served):
 * the component interface the data-binding compiler generates per app. This app declares no
 * component-scoped adapters, so it is empty.
 */
package android.databinding;

public interface DataBindingComponent {
}
