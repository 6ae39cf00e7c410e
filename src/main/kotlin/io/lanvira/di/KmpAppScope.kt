package io.lanvira.di

import me.tatarka.inject.annotations.Scope

/**
 * The scope of the app component: one instance of a scoped binding for the component's lifetime.
 */
@Scope
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
annotation class KmpAppScope
