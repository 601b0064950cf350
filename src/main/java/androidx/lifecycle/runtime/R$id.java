/*
 * Declares one int ID constant whose value matches the ktx package's constant.
 */
package androidx.lifecycle.runtime;

public final class R$id {
	public static final int view_tree_lifecycle_owner = 2131297335;
}
