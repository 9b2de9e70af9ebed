/*
 * Has no members and only a private constructor, so outside code cannot instantiate it.
 */
package app.marker

class ConstructorAccessMarker private constructor()
