// Stand-in for AndEngine's VertexBufferObjectManager: nothing to manage, since nothing is drawn.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
