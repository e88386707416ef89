// Stand-in for the Firebase App Check interop interface, whose library (firebase-appcheck-interop)
// is not served. app.appcheck.AppCheck implements it; no member of it is called, so it has none.
package interop;

public interface InternalTokenProvider {
}
