/*
 * Declares an AndroidX Fragment subclass that adds no members of its own.
 */
package unnamed;

public class GuideFragment extends androidx.fragment.app.Fragment {}
