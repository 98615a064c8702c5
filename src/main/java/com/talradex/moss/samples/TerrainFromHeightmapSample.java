/*
 * Builds a small terrain from a generated heightmap image in two forms: a line-drawn mesh for
 * display and a Bullet heightfield collision shape placed in a collision world. create must run
 * first, because it initializes the Bullet native library, then init builds the batch, light,
 * camera and collision world, and then the terrain, a sphere and a debug drawer are added. The
 * same Pixmap feeds both the mesh and the heightfield buffer, reading heights from its red
 * channel, and is disposed once both are built. Each render runs collision detection, draws both
 * model instances and then overlays the collision world's debug wireframe.
 */
package com.talradex.moss.samples;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.DebugDrawer;
import com.badlogic.gdx.physics.bullet.collision.btBroadphaseInterface;
import com.badlogic.gdx.physics.bullet.collision.btCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionWorld;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btHeightfieldTerrainShape;
import com.badlogic.gdx.physics.bullet.linearmath.btIDebugDraw.DebugDrawModes;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.ShortBuffer;

public class TerrainFromHeightmapSample implements ApplicationListener {

    /**
     * As a short, -1 has all 16 bits set, so used as a collision mask it matches every group; the
     * ground and object groups are single bits, 256 and 512.
     */
    static final short ALL_FLAG = -1;
    static final short GROUND_FLAG = 1 << 8;
    static final short OBJECT_FLAG = 1 << 9;

    /**
     * Shared by TerrainMesh (grid spacing and height factor) and the heightfield shape (height
     * scale), so changing it affects both the drawn and the colliding terrain.
     */
    static final float HEIGHT_MAP_SCALE = 0.5f;

    ModelBatch modelBatch;
    PerspectiveCamera cam;
    CameraInputController camController;
    Environment environment;
    Model model;
    ModelInstance groundModelInstance;
    ModelInstance sphereModelInstance;
    Model sphereModel;
    float spawnTimer;

    btCollisionConfiguration collisionConfig;
    btDispatcher dispatcher;
    btBroadphaseInterface broadphase;
    btCollisionWorld collisionWorld;
    btHeightfieldTerrainShape heightField;

    DebugDrawer debugDrawer;
    btCollisionObject groundObject;

    /**
     * Converts each pixel's red channel (0..1) to 0..255 and stores it as one short per pixel, row
     * by row with x varying fastest. This matches the row-major sample order the heightfield
     * constructor receives along with the map's width and height.
     */
    private ShortBuffer createHeightmapBuffer(Pixmap heightmap) {
        // One slot per pixel; for the 25x25 test map that is 625 shorts.
        ShortBuffer b = BufferUtils.newShortBuffer(heightmap.getWidth() * heightmap.getHeight());
        // Resets position to 0 and limit to capacity before the puts.
        b.clear();
        for (int y = 0; y < heightmap.getHeight(); y++) {
            for (int x = 0; x < heightmap.getWidth(); x++) {
                // The cast truncates toward zero, so only pixels whose red value reaches at least
                // 1/255 give a nonzero height.
                short h = (short) (new Color(heightmap.getPixel(x, y)).r * 255);
                // Only nonzero heights are printed, so a flat black map prints nothing.
                if (h != 0)
                    System.out.println(h);
                b.put(h);
            }
        }
        return b;
    }

    /**
     * Fills a size-by-size image with black (height 0) and paints a 13x13 very dark square at
     * (6,6). With size 25 this covers pixels 6..18 on both axes and leaves a 6-pixel flat border
     * on every side.
     */
    private Pixmap createHeightmapPic(int size) { // testing heightmap
        Pixmap p = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        p.setColor(Color.BLACK);
        p.fill();
        p.setColor(new Color(0.01f, 0.01f, 0.01f, 1f));
        p.fillRectangle(6, 6, 13, 13);
        return p;
    }

    /**
     * Builds a TerrainMesh over the whole pixmap (offsets 0,0) and wraps it in a single-node
     * model. Because the part uses GL_LINES, the index list built for triangles is read as pairs
     * of line endpoints, giving a wireframe-like look.
     */
    private void createModelFromHeightmap(int size, Pixmap pixmap) {
        TerrainMesh mesh = new TerrainMesh(size, size, 0, 0, pixmap);
        ModelBuilder mb = new ModelBuilder();
        mb.begin();
        // create later picks this node by the id "heightMap", so the two strings must stay in
        // sync.
        mb.node().id = "heightMap";
        mb.part("heightMap", mesh.mesh, GL20.GL_LINES, new Material(ColorAttribute.createDiffuse(Color.GREEN)));

        // Stored in the field so that create can instance it and dispose can free it.
        model = mb.end();
    }

    /**
     * Sets up rendering state (batch, light, camera, input) and then the collision world. The
     * world takes the dispatcher, broadphase and configuration built just before it, and those
     * objects are kept in fields so they stay alive until dispose.
     */
    private void init() {
        modelBatch = new ModelBatch();

        // setup light
        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1f));
        environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.2f));

        // setup camera
        cam = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        cam.position.set(3, 7, 10);
        cam.lookAt(0, 4, 0);
        cam.near = 1f;
        cam.far = 300f;
        // Recomputes the camera matrices after position, direction and clip planes change; without
        // it the first frame would use stale matrices.
        cam.update();

        camController = new CameraInputController(cam);
        // Routes mouse and touch input to the controller so the camera can be orbited and zoomed.
        Gdx.input.setInputProcessor(camController);

        // collision config
        collisionConfig = new btDefaultCollisionConfiguration();
        dispatcher = new btCollisionDispatcher(collisionConfig);
        broadphase = new btDbvtBroadphase();
        collisionWorld = new btCollisionWorld(dispatcher, broadphase, collisionConfig);
    }

    public void create() {
        // Loads the Bullet native library; every bt* object created here or in init depends on it,
        // so it must come first.
        Bullet.init();
        init();

        // prepare terrain model
        Pixmap heightmap = createHeightmapPic(25);
        createModelFromHeightmap(25, heightmap);
        groundModelInstance = new ModelInstance(model, "heightMap");
        ShortBuffer heightFieldBuffer = createHeightmapBuffer(heightmap);
        // Arguments are grid width and height, the height samples, height scale 0.5, minimum
        // height 0, maximum height 255, up axis 1 (Y) and no quad-edge flipping.
        heightField = new btHeightfieldTerrainShape(heightmap.getWidth(),
                heightmap.getHeight(), heightFieldBuffer, HEIGHT_MAP_SCALE, 0, 255, 1, false);
        // The pixmap is not read again after the mesh and the height buffer are built.
        heightmap.dispose();

        groundObject = new btCollisionObject();
        groundObject.setCollisionShape(heightField);
        Matrix4 groundWorldTransform = groundObject.getWorldTransform();
        // Bullet centers a heightfield's local bounds on the shape origin, so the vertical
        // midpoint of the 0..255 range, 127.5, is used as the translation here.
        groundWorldTransform.setTranslation(0, 255 / 2f, 0);
        groundObject.setWorldTransform(groundWorldTransform);

        // Puts the ground in the GROUND_FLAG group with a mask of all groups, so it may pair with
        // objects of any group.
        collisionWorld.addCollisionObject(groundObject, GROUND_FLAG, ALL_FLAG);

        // sphere model
        sphereModel = new ModelBuilder().createSphere(1, 1, 1, 10, 10,
                new Material(ColorAttribute.createDiffuse(Color.RED)), Usage.Position | Usage.Normal);
        sphereModelInstance = new ModelInstance(sphereModel);

        debugDrawer = new DebugDrawer();
        // Wireframe shows collision shapes and frames shows each object's axes; debugDrawWorld in
        // render uses this mode.
        debugDrawer.setDebugMode(DebugDrawModes.DBG_DrawWireframe | DebugDrawModes.DBG_DrawFrames);
        collisionWorld.setDebugDrawer(debugDrawer);
    }

    /**
     * The world is disposed before the object and shape it refers to, and before the broadphase,
     * dispatcher and configuration it was built from.
     */
    public void dispose() {
        collisionWorld.dispose();
        groundObject.dispose();
        heightField.dispose();
        debugDrawer.dispose();
        broadphase.dispose();
        dispatcher.dispose();
        collisionConfig.dispose();
        modelBatch.dispose();
        model.dispose();
        sphereModel.dispose();
    }

    public void pause() {
    }

    public void render() {
        // Caps the frame time at 1/30 s so a long stall gives at most one thirtieth of a second.
        final float delta = Math.min(1f / 30f, Gdx.graphics.getDeltaTime());

        // Updates bounds and contact pairs for the world before drawing, so the debug overlay
        // below reflects this frame.
        collisionWorld.performDiscreteCollisionDetection();

        // Applies held-key camera movement and updates the camera.
        camController.update();
        Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1.f);
        // The depth buffer is cleared too, since both models are drawn with depth testing.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        modelBatch.begin(cam);
        modelBatch.render(groundModelInstance, environment);
        modelBatch.render(sphereModelInstance, environment);
        modelBatch.end();

        // Drawn after the model batch ends, so the collision wireframe overlays the rendered
        // models using the same camera.
        debugDrawer.begin(cam);
        collisionWorld.debugDrawWorld();
        debugDrawer.end();

    }

    public void resize(int width, int height) {
    }

    public void resume() {
    }

    /**
     * A width x height grid of position-only vertices whose heights come from a pixmap's red
     * channel, with a triangle index list of two triangles per cell.
     */
    final static class TerrainMesh {

        // number of columns
        public final short width;
        // number of rows
        public final short height;
        public final float vertices[];
        public final short indices[];

        public Mesh mesh;

        public TerrainMesh(final int width, final int height, int xOffset, int yOffset, Pixmap heightmap) {
            // Keeps vertex numbers within the range of the short index type. For example, 25x25
            // gives 26*26 = 676, and the largest square that passes is 180, since 181*181 = 32761.
            if ((width + 1) * (height + 1) > Short.MAX_VALUE)
                throw new IllegalArgumentException("Chunk size too big, (width + 1)*(height+1) must be <= 32767");
            this.width = (short) width;
            this.height = (short) height;
            // Three floats (x, y, z) per vertex; 25x25 gives 1875 floats.
            vertices = new float[width * height * 3];
            // Six slots per vertex, while buildIndices fills only (width-1)*(height-1)*6. For
            // 25x25 that is 3456 of 3750, and the remaining entries stay 0 and are still passed to
            // the mesh.
            indices = new short[width * height * 6];
            // The indices depend only on width, so building them before the vertices is fine.
            buildIndices();
            buildVertices(heightmap, xOffset, yOffset);
            VertexAttributes attributes = new VertexAttributes(VertexAttribute.Position());
            mesh = new Mesh(true, true, width * height, indices.length, attributes);
            mesh.setVertices(vertices);
            mesh.setIndices(indices);
        }

        /**
         * Vertex numbers are row*width+col. For each cell, vA is its top-left vertex, vB the one
         * to its right, vC the one below and vD the one below-right, and two triangles A,B,D and
         * D,C,A are emitted. For width 25 the first cell gives 0,1,26,26,25,0.
         */
        private void buildIndices() {
            short vA = 0;
            short vB = 1;
            short vC = (short) width;
            short vD = (short) (width + 1);
            int id = 0;

            for (int row = 0; row < height - 1; row++) {
                for (int col = 0; col < width - 1; col++) {
                    indices[id++] = vA;
                    indices[id++] = vB;
                    indices[id++] = vD;
                    indices[id++] = vD;
                    indices[id++] = vC;
                    indices[id++] = vA;
                    vA++;
                    vB++;
                    vC++;
                    vD++;
                }
                // Skips the last column, so after a row of 24 cells (vA = 24) vA moves to 25, the
                // first vertex of the next row.
                vA++;
                vB++;
                vC++;
                vD++;
            }
        }

        /**
         * Writes vertices row by row, x fastest, matching the numbering in buildIndices. x and z
         * are the pixel coordinates times 0.5 and y is red*255*0.5, so y ranges from 0 to 127.5.
         * The offsets pick a window of the pixmap, which must extend to xOffset+width and
         * yOffset+height. For example, pixel (6,6) becomes (3, y, 3).
         */
        public void buildVertices(Pixmap pixmap, int xOffset, int yOffset) {
            int i = 0;
            for (int y = yOffset; y < height + yOffset; y++)
                for (int x = xOffset; x < width + xOffset; x++) {

                    vertices[i++] = (float) (x) * HEIGHT_MAP_SCALE;

                    vertices[i] = (new Color(pixmap.getPixel(x, y)).r) * 255 * HEIGHT_MAP_SCALE;

                    // Advances past the y slot written just above, before the z value.
                    i++;
                    vertices[i++] = (float) (y) * HEIGHT_MAP_SCALE;

                }
        }

    }

}
