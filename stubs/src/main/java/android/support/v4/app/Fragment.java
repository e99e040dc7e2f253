/*
 * Stand-in for the old support library's Fragment type. The app uses androidx; ARouter's route
 * compiler (arouter-compiler 1.5.2) still looks this type up while it makes the route tables and
 * fails when it is absent, so it only has to exist.
 */
package android.support.v4.app;

public class Fragment {
}
