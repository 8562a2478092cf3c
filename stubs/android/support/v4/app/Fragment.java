// Compile-only stub of the support library's android.support.v4.app.Fragment, not the real class.
// AndPermission 1.1.2 has a with(android.support.v4.app.Fragment) overload, and javac must see this
// type to choose among the with(...) overloads. Nothing uses it.
package android.support.v4.app;

public class Fragment {
}
