// Stand-in for the hot-fix patch loader's marker class: callers only name its class literal.
package com.ylwl.fixpatch;

public class AntilazyLoad {
}
