// Stand-in for the Baidu Navigation SDK's SensorData: a sensor sample the navigator reports (never reported without an engine).
package com.baidu.navisdk.model.datastruct;

public class SensorData {
}
