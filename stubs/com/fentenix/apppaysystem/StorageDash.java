// Stand-in for the fentenix pay system's storage-info base, which Device.Storage extends; nothing in the tree uses a member of it.
package com.fentenix.apppaysystem;

public class StorageDash {
}
