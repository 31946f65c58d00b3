// Stand-in for the fentenix pay system's Wi-Fi-info base, which Device.Network.Wifi extends; nothing in the tree uses a member of it.
package com.fentenix.apppaysystem;

public class WifiDash {
}
