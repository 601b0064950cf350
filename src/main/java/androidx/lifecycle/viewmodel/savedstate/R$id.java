/*
 * Declares two adjacent int ID constants; the second matches the viewmodel.ktx value.
 */
package androidx.lifecycle.viewmodel.savedstate;

public final class R$id {
	public static final int view_tree_saved_state_registry_owner = 2131297336;
	public static final int view_tree_view_model_store_owner = 2131297337;
}
