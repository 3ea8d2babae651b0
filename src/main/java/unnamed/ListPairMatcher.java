/*
 * Single-method test that decides whether two ArrayLists match.
 */
package unnamed;

import java.util.ArrayList;

public interface ListPairMatcher {
    boolean matches(ArrayList a, ArrayList b);
}
