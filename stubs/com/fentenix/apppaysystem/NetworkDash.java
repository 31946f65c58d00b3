// Stand-in for the fentenix pay system's network-info base, which Device.Network extends; nothing in the tree uses a member of it.
package com.fentenix.apppaysystem;

public class NetworkDash {
}
