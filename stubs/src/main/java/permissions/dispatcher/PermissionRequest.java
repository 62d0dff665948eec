package permissions.dispatcher;

/** Stands in for PermissionsDispatcher's PermissionRequest: go on with the request, or cancel it. */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
