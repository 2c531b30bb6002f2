// Stand-in for xUtils 2 (com.lidroid.xutils) ResType: kind of resource a @ResInject field receives.
package com.lidroid.xutils.view;

public enum ResType {
	Color
}
