/*
 * Declares one int ID constant whose value matches the runtime package's constant.
 */
package androidx.lifecycle.ktx;

public final class R$id {
	public static final int view_tree_lifecycle_owner = 2131297335;
}
