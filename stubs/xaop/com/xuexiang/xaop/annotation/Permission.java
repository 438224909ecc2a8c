// Stand-in for XAOP's @Permission (com.xuexiang.xaop.annotation.Permission): names the
// permissions (or permission groups) a method needs. Nothing weaves it: XAOP.permission(...) reads
// it at run time and asks Android for them before running the method's body.
package com.xuexiang.xaop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permission {
    String[] value();
}
