/*
 * Stand-in for zzj.library.PermissionProxy of the permission library (not served): the contract of
 * the generated <Target>$$PermissionProxy classes, which the app ships itself.
 */
package zzj.library;

public interface PermissionProxy<T> {
    void granted(T target, int requestCode);

    void denied(T target, int requestCode);

    void rationale(T target, int requestCode);

    boolean needShowRationale(int requestCode);
}
