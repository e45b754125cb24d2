/*
 * Runtime-visible annotation for types and methods that names a CacheStrategy and an integer time
 * to live; neither has a default.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Cacheable {
    CacheStrategy usage();
    int timeToLive();
}
