// Stand-in for the fentenix pay system's device-info base, which Device extends; nothing in the tree uses a member of it.
package com.fentenix.apppaysystem;

public class DeviceDash {
}
