// Stand-in for the Baidu Navigation SDK's LocData: a location sample the navigator reports (never reported without an engine).
package com.baidu.navisdk.model.datastruct;

public class LocData {
}
