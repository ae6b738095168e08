/*
 * Runtime-retained field annotation; column() gives the database column name the field is stored
 * under.
 */
package com.iflytek.phoneshow.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 存入数据库的列；没有此注解（且不是主键）的字段不入库
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String column();
}
