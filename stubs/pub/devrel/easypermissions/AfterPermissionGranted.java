// Stand-in for EasyPermissions' @AfterPermissionGranted (pub.devrel:easypermissions): marks a method to rerun once a request is fully granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method without parameters carrying this annotation is run by
 * {@link EasyPermissions#onRequestPermissionsResult} when every permission of the request with the
 * given code was granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
