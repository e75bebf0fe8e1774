/*
 * Stand-in for zzj.library.PermissionProxy of the permission library (not served): the contract that the
 * generated Xxx$$PermissionProxy classes implement to route a request code to the annotated methods.
 */
package zzj.library;

public interface PermissionProxy<T> {
    void granted(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
