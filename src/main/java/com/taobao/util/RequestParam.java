package com.taobao.util;

/**
 * One parameter of a request: its name, its value and whether it goes by GET or POST.
 */
class RequestParam {
	private final String name;
	private final String value;
	private final int method;

	RequestParam(String name, String value, int method) {
		this.name = name;
		this.value = value;
		this.method = method;
	}

	static String getName(RequestParam param) {
		return param.name;
	}

	static String getValue(RequestParam param) {
		return param.value;
	}
}
