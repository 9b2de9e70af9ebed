/*
 * Empty abstract base. MultiTypeHandler accepts one to select kind 8.
 */
package de.pellatec.truth;

public abstract class SourceTag {
}
