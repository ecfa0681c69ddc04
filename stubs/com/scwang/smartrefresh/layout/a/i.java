// Stand-in for SmartRefreshLayout 1.x: RefreshHeader under its obfuscated name.
package com.scwang.smartrefresh.layout.a;

public interface i {
}
