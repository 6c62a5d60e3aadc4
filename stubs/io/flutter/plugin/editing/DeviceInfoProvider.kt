// Stand-in for a Flutter plugin class: kind is the device value asked for (10 target SDK, 11 min SDK, 12 device form, other installer).
package io.flutter.plugin.editing

class DeviceInfoProvider(val kind: Int)
