package com.daldevo.uanalytics

/**
 * Marks a builder of T that collects params; B is the builder's own type.
 */
interface ParameterizedBuilder<B, T>
