package io.lanvira.di

import me.tatarka.inject.annotations.Qualifier

/**
 * Tells apart bindings of the same type; the value must match where it is bound and injected.
 */
@Qualifier
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.TYPE)
annotation class Named(val value: String)
