// Stand-in for PermissionsDispatcher (not served): the request handed to a rationale dialog; proceed()
// goes on to ask the system for the permissions.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();
}
