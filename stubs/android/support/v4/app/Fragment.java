// Stand-in for the old Android support library's Fragment, which Glide 3 names in its Glide.with
// overloads; the app uses androidx, so this type only has to exist.
package android.support.v4.app;

public class Fragment {
}
