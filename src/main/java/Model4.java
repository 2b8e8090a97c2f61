/**
 * Holds a triangle mesh with per-vertex positions, per-face vertex indices, per-vertex colour or
 * light values and optional priority, alpha and texture data, and draws it through
 * SoftwareRasterizer. Meshes come either from a ModelMerger, where lighting is baked into the
 * colour arrays, or from concatenating other models. Vertices are changed in place by rotations,
 * scaling, translation, animation group transforms and terrain warping, and each change clears
 * boundsValid so the cached bounds are recomputed on the next read. Drawing projects every vertex
 * into static scratch arrays and then calls rasterize, which sorts faces into depth buckets and
 * draws them back to front. Because those arrays and the two shared copy targets are static, one
 * draw must finish before the next begins, and a shared copy lasts only until the next call that
 * fills the same target.
 */
final class Model4 extends Camera3 {

	/**
	 * Target reused by copy(); each call overwrites the vertices of the copy it returned last
	 * time.
	 */
	private static Model4 sharedModelA = new Model4();
	/**
	 * Alpha buffer given to sharedModelA when alpha is not shared; copy() grows it to faceCount +
	 * 100 when it is too short.
	 */
	private static byte[] scratchAlphaA = new byte[1];
	/**
	 * Second reusable target, filled by withFlags, so a copy from copy() and one from withFlags
	 * can exist together.
	 */
	private static Model4 sharedModelB;
	private static byte[] scratchAlphaB = new byte[1];

	// Pivot shared between successive group transforms of one animation frame
	private static int centerX;
	private static int centerY;
	private static int centerZ;
	/**
	 * Per priority 0..9, the sum of the bucket indices of that priority's faces, used by rasterize
	 * to average depths.
	 */
	private static int[] priorityWeightSums;
	static {
		sharedModelB = new Model4();
		priorityWeightSums = new int[12];
	}
	/**
	 * Face count per depth bucket; rasterize draws nothing when a model needs 1600 or more
	 * buckets.
	 */
	private static int[] bucketCounts = new int[1600];
	/**
	 * Face indices for each depth bucket, with room for 512 per bucket.
	 */
	private static int[][] depthBuckets = new int[1600][512];
	/**
	 * Indexed by vertex, not face: each projected vertex's depth minus the depth of the model
	 * origin, averaged over a face's three vertices to pick its bucket.
	 */
	private static int[] faceDepth = new int[4096];
	/**
	 * Per face, set by rasterize when the face has a vertex nearer than the near plane, so
	 * drawFace sends it to drawFaceLit.
	 */
	private static boolean[] faceClipped = new boolean[4096];
	/**
	 * Camera-space depth per vertex, written only when textures or near-plane clipping will read
	 * the view coordinates.
	 */
	private static int[] viewZ;
	/**
	 * Projected x per vertex including the view centre; draw writes -5000 for a vertex nearer than
	 * depth 50.
	 */
	private static int[] screenX;
	/**
	 * clipScreenX, clipScreenY and clipDepth hold the polygon built by drawFaceLit; clipping a
	 * triangle against one plane gives at most four vertices, and clipDepth holds interpolated
	 * colour values rather than depths.
	 */
	private static int[] clipScreenY = new int[10];
	private static int[] clipDepth = new int[10];
	private static int[] viewX;
	private static int[] screenY;
	/**
	 * Bucket index of each priority-10 face, in the far-to-near order the faces were gathered.
	 */
	private static int[] priorityOrder;
	private static int[] clipScreenX = new int[10];
	private static int[] viewY;
	/**
	 * Bucket index of each priority-11 face, in far-to-near order.
	 */
	private static int[] priority11Order;
	/**
	 * Per face, true when any vertex x lies outside 0..clipWidth; copied into
	 * SoftwareRasterizer.needsClip before drawing.
	 */
	private static boolean[] faceOutside;
	/**
	 * Faces grouped by priority 0..11, each list in far-to-near order; priorityTotals holds each
	 * list's length.
	 */
	private static int[][] priorityFaces;
	private static int[] priorityTotals;
	static {
		viewZ = new int[4096];
		screenX = new int[4096];
		viewX = new int[4096];
		screenY = new int[4096];
		priorityOrder = new int[4096];
		viewY = new int[4096];
		priority11Order = new int[4096];
		faceOutside = new boolean[4096];
		priorityFaces = new int[12][4096];
		priorityTotals = new int[12];
	}
	/**
	 * The vertex arrays can be longer than this count (copyInto pads them by 100), so every loop
	 * bounds on vertexCount rather than length.
	 */
	int vertexCount = 0;
	int[] vertexX;
	int[] vertexY;
	int[] vertexZ;
	private int faceCount;
	private int[] faceVertexA;
	private int[] faceVertexB;
	private int[] faceVertexC;
	/**
	 * faceColorA..C give each face's three vertex colours or light values; faceColorC of -1 marks
	 * a flat face that uses faceColorA only, and -2 a face that is never drawn.
	 */
	private int[] faceColorA;
	private int[] faceColorB;
	private int[] faceColorC;
	/**
	 * Per-face draw priority 0..11; null when every face uses defaultPriority.
	 */
	private byte[] facePriorities;
	private byte defaultPriority;
	/**
	 * Per-face alpha read as unsigned 0..255; null is drawn as alpha 0.
	 */
	private byte[] faceAlpha;
	/**
	 * Texture id per face, -1 for untextured faces; null when no face is textured.
	 */
	private short[] faceTextureId;
	/**
	 * Number of texture-coordinate triangles in texVertexA..C, not the number of textured faces.
	 */
	private int texturedFaceCount;
	private int[] texVertexA;
	private int[] texVertexB;
	private int[] texVertexC;
	/**
	 * Per face, an unsigned index into texVertexA..C, or -1 to take texture coordinates from the
	 * face's own vertices.
	 */
	private byte[] faceTextureIndex;
	/**
	 * Vertex index lists per group; applyGroupTransform moves the listed vertices, and
	 * labelFaceGroups lists faces for alpha changes.
	 */
	private int[][] labelVertexGroups;
	private int[][] labelFaceGroups;

	/**
	 * Cached axis extents, valid only while boundsValid is true.
	 */
	private short minX;
	private short maxX;
	private short minY;
	private short maxY;
	private short minZ;
	private short maxZ;

	/**
	 * radiusXZ is the largest horizontal distance of any vertex from the origin and boundRadius
	 * the largest 3D distance, both rounded up.
	 */
	private short radiusXZ;
	private short boundRadius;
	/**
	 * Cleared by every method that moves vertices; the bound getters and draw methods recompute on
	 * demand.
	 */
	boolean boundsValid = false;

	/**
	 * Returns the horizontal radius, recomputing bounds first when stale.
	 */
	final int getZoom() {
		if(!boundsValid) {
			computeBounds();
		}
		return radiusXZ;
	}

	/**
	 * Copies vertex positions into the target so it can be transformed without moving this model,
	 * but hands over faces, colours, priorities, textures and groups by reference, so writing
	 * those arrays through either model changes both. Target vertex arrays are reused when long
	 * enough, otherwise reallocated with 100 spare slots; alphaBuf must hold at least faceCount
	 * entries.
	 */
	private final Camera3 copyInto(boolean shareAlpha, Model4 target, byte[] alphaBuf) {
		target.vertexCount = vertexCount;
		target.faceCount = faceCount;
		target.texturedFaceCount = texturedFaceCount;
		if(target.vertexX == null || target.vertexX.length < vertexCount) {
			target.vertexX = new int[vertexCount + 100];
			target.vertexY = new int[vertexCount + 100];
			target.vertexZ = new int[vertexCount + 100];
		}
		for(int i = 0; i < vertexCount; i++) {
			target.vertexX[i] = vertexX[i];
			target.vertexY[i] = vertexY[i];
			target.vertexZ[i] = vertexZ[i];
		}

		// Copying alpha lets alpha-shifting group transforms work on the copy alone; a source with
		// no alpha array becomes all zeros.
		if(!shareAlpha) {
			target.faceAlpha = alphaBuf;
			if(faceAlpha == null) {
				for(int i = 0; i < faceCount; i++) {
					target.faceAlpha[i] = 0;
				}
			} else {
				for(int i = 0; i < faceCount; i++) {
					target.faceAlpha[i] = faceAlpha[i];
				}
			}
		} else {
			target.faceAlpha = faceAlpha;
		}

		target.faceVertexA = faceVertexA;
		target.faceVertexB = faceVertexB;
		target.faceVertexC = faceVertexC;
		target.faceColorA = faceColorA;
		target.faceColorB = faceColorB;
		target.faceColorC = faceColorC;
		target.facePriorities = facePriorities;
		target.faceTextureIndex = faceTextureIndex;
		target.faceTextureId = faceTextureId;
		target.defaultPriority = defaultPriority;
		target.texVertexA = texVertexA;
		target.texVertexB = texVertexB;
		target.texVertexC = texVertexC;
		target.labelVertexGroups = labelVertexGroups;
		target.labelFaceGroups = labelFaceGroups;
		target.changed = changed;
		// The target's old bounds describe different vertices, so they are marked stale.
		target.boundsValid = false;
		return target;
	}

	// mode 0: set pivot, 1: translate, 2: rotate about pivot, 3: scale about pivot, 5: alpha shift
	private final void applyGroupTransform(int mode, int[] groups, int dx, int dy, int dz) {
		// groups holds group ids; ids at or beyond labelVertexGroups.length are skipped. The pivot
		// lives in static fields, so a mode-0 call sets the centre that later mode-2 and mode-3
		// calls rotate and scale about.
		int length = groups.length;

		if(mode == 0) {
			// Pivot is the truncated mean of all listed vertices plus the offset: vertices (0,0,0)
			// and (10,20,30) with dx 5 and dy, dz 0 give centre (10, 10, 15).
			int count = 0;
			centerX = 0;
			centerY = 0;
			centerZ = 0;
			for(int gi = 0; gi < length; gi++) {
				int groupId = groups[gi];
				if(groupId < labelVertexGroups.length) {
					int[] verts = labelVertexGroups[groupId];

					for(int vi = 0; vi < verts.length; vi++) {
						int vertex = verts[vi];
						centerX += vertexX[vertex];
						centerY += vertexY[vertex];
						centerZ += vertexZ[vertex];
						count++;
					}

				}
			}

			if(count > 0) {
				centerX = centerX / count + dx;
				centerY = centerY / count + dy;
				centerZ = centerZ / count + dz;
				return;
			} else {
				centerX = dx;
				centerY = dy;
				centerZ = dz;
				return;
			}
		}
		// Translation: every listed vertex moves by (dx, dy, dz); a vertex in two listed groups
		// moves twice.
		if(mode == 1) {
			for(int gi = 0; gi < length; gi++) {
				int groupId = groups[gi];
				if(groupId < labelVertexGroups.length) {
					int[] verts = labelVertexGroups[groupId];
					for(int vi = 0; vi < verts.length; vi++) {
						int vertex = verts[vi];
						vertexX[vertex] += dx;
						vertexY[vertex] += dy;
						vertexZ[vertex] += dz;
					}

				}
			}
			return;
		}
		// Rotation: dx, dy and dz are angle indices into the sine and cosine tables, applied in
		// the X-Y plane (dz), then Y-Z (dx), then X-Z (dy); changing this order changes the
		// result. Adding 32767 before the 16-bit shift rounds instead of truncating, so a zero
		// angle leaves a value unchanged, for example (100 * 65536 + 32767) >> 16 = 100.
		if(mode == 2) {
			for(int gi = 0; gi < length; gi++) {
				int groupId = groups[gi];
				if(groupId < labelVertexGroups.length) {
					int[] verts = labelVertexGroups[groupId];
					for(int vi = 0; vi < verts.length; vi++) {
						int vertex = verts[vi];
						// Moving to pivot-relative coordinates makes the rotation turn about the
						// pivot; the pivot is added back after.
						vertexX[vertex] -= centerX;
						vertexY[vertex] -= centerY;
						vertexZ[vertex] -= centerZ;
						if(dz != 0) {
							int k = SoftwareRasterizer.sinTable[dz];
							int l = SoftwareRasterizer.cosTable[dz];
							int l1 = vertexY[vertex] * k + vertexX[vertex] * l + 32767 >> 16;
							vertexY[vertex] = vertexY[vertex] * l - vertexX[vertex] * k + 32767 >> 16;
							vertexX[vertex] = l1;
						}
						if(dx != 0) {
							int l = SoftwareRasterizer.sinTable[dx];
							int i1 = SoftwareRasterizer.cosTable[dx];
							int i2 = vertexY[vertex] * i1 - vertexZ[vertex] * l + 32767 >> 16;
							vertexZ[vertex] = vertexY[vertex] * l + vertexZ[vertex] * i1 + 32767 >> 16;
							vertexY[vertex] = i2;
						}
						if(dy != 0) {
							int i1 = SoftwareRasterizer.sinTable[dy];
							int j2 = SoftwareRasterizer.cosTable[dy];
							int j1 = vertexZ[vertex] * i1 + vertexX[vertex] * j2 + 32767 >> 16;
							vertexZ[vertex] = vertexZ[vertex] * j2 - vertexX[vertex] * i1 + 32767 >> 16;
							vertexX[vertex] = j1;
						}
						vertexX[vertex] += centerX;
						vertexY[vertex] += centerY;
						vertexZ[vertex] += centerZ;
					}

				}
			}
			return;
		}
		// Scaling about the pivot with 128 as unchanged: a vertex 40 units from the pivot with dx
		// 192 ends 40 * 192 / 128 = 60 units away.
		if(mode == 3) {
			for(int gi = 0; gi < length; gi++) {
				int groupId = groups[gi];
				if(groupId < labelVertexGroups.length) {
					int[] verts = labelVertexGroups[groupId];
					for(int vi = 0; vi < verts.length; vi++) {
						int vertex = verts[vi];
						vertexX[vertex] -= centerX;
						vertexY[vertex] -= centerY;
						vertexZ[vertex] -= centerZ;
						vertexX[vertex] = vertexX[vertex] * dx / 128;
						vertexY[vertex] = vertexY[vertex] * dy / 128;
						vertexZ[vertex] = vertexZ[vertex] * dz / 128;
						vertexX[vertex] += centerX;
						vertexY[vertex] += centerY;
						vertexZ[vertex] += centerZ;
					}

				}
			}
			return;
		}

		// Alpha shift: each listed face's alpha changes by dx * 8 and is clamped to 0..255, so
		// alpha 200 with dx 10 gives 280, stored as 255; modes other than 0, 1, 2, 3 and 5 change
		// nothing.
		if(mode == 5) {
			if(labelFaceGroups == null || faceAlpha == null) {
				return;
			}

			for(int gi = 0; gi < length; gi++) {
				int groupId = groups[gi];
				if(groupId < labelFaceGroups.length) {
					int[] faces = labelFaceGroups[groupId];
					for(int fi = 0; fi < faces.length; fi++) {
						int face = faces[fi];
						int alpha = (faceAlpha[face] & 0xff) + dx * 8;
						if(alpha < 0) {
							alpha = 0;
						} else if(alpha > 255) {
							alpha = 255;
						}
						faceAlpha[face] = (byte) alpha;
					}
				}
			}
			return;
		}
	}

	/**
	 * Applies one animation frame: palette.definitions[index] lists transform ids with three
	 * parameters each, and config.types and config.groups give each id's mode and group list. Does
	 * nothing when the model has no vertex groups or index is -1.
	 */
	final void attach(Palette palette, int index, boolean flag) {
		if(labelVertexGroups == null) {
			return;
		}

		if(index == -1) {
			return;
		}

		FloorDefinitionLoader padding = palette.definitions[index];
		GameConfig config = padding.config;
		// Pivot starts at the origin so a transform with no parent entry does not inherit a pivot
		// from an earlier frame.
		centerX = 0;
		centerY = 0;
		centerZ = 0;
		for(int k = 0; k < padding.count; k++) {
			short id = padding.ids[k];
			if(padding.parents[k] != -1) {
				// A parent entry first recomputes the pivot from the parent's groups, so the
				// transform after it turns or scales about that centre.
				applyGroupTransform(0, config.groups[padding.parents[k]], 0, 0, 0);
			}
			// The three per-entry arrays are passed as dx, dy and dz of the group transform.
			applyGroupTransform(config.types[id], config.groups[id], padding.colors[k], padding.shades[k], padding.textures[k]);
		}
		boundsValid = false;
	}

	/**
	 * Blends two frames: transforms whose id appears in order come from frame B, all others from
	 * frame A, and mode-0 pivot transforms run in both passes. Falls back to attach when order is
	 * null or indexB is -1. order is scanned as ascending ids and needs a last entry at least as
	 * large as any id in either frame; for example order {3, 9999} takes group 3 from B and groups
	 * 1 and 2 from A.
	 */
	final void applyModel(Palette paletteA, int indexA, Palette paletteB, int indexB, int[] order, boolean flag) {
		if(indexA == -1) {
			return;
		}

		if(order == null || indexB == -1) {
			attach(paletteA, indexA, flag);
			return;
		}

		FloorDefinitionLoader defA = paletteA.definitions[indexA];
		FloorDefinitionLoader defB = paletteB.definitions[indexB];
		GameConfig config = defA.config;
		centerX = 0;
		centerY = 0;
		centerZ = 0;
		int orderPos = 0;
		int currentGroup = order[orderPos++];
		for(int k = 0; k < defA.count; k++) {
			short id = defA.ids[k];
			while(id > currentGroup) {
				currentGroup = order[orderPos++];
			}
			// Skips groups that frame B owns, but keeps pivot entries so later A transforms still
			// have a correct centre.
			if(id != currentGroup || config.types[id] == 0) {
				if(defA.parents[k] != -1) {
					applyGroupTransform(0, config.groups[defA.parents[k]], 0, 0, 0);
				}
				applyGroupTransform(config.types[id], config.groups[id], defA.colors[k], defA.shades[k], defA.textures[k]);
			}
		}

		// Pivot and scan position are reset so frame B starts from the same state frame A did.
		centerX = 0;
		centerY = 0;
		centerZ = 0;
		int orderPos2 = 0;
		int currentGroup2 = order[orderPos2++];
		for(int k2 = 0; k2 < defB.count; k2++) {
			short id2 = defB.ids[k2];
			while(id2 > currentGroup2) {
				currentGroup2 = order[orderPos2++];
			}
			// The opposite test to frame A's pass: only the ids listed in order, plus pivot
			// entries, are applied from frame B.
			if(id2 == currentGroup2 || config.types[id2] == 0) {
				if(defB.parents[k2] != -1) {
					applyGroupTransform(0, config.groups[defB.parents[k2]], 0, 0, 0);
				}
				applyGroupTransform(config.types[id2], config.groups[id2], defB.colors[k2], defB.shades[k2], defB.textures[k2]);
			}
		}

		boundsValid = false;
	}

	/**
	 * Turns every vertex a quarter turn in the X-Z plane, (x, z) becoming (z, -x): (10, 0, 5)
	 * becomes (5, 0, -10).
	 */
	final void clearState() {
		for(int i = 0; i < vertexCount; i++) {
			int tmp = vertexX[i];
			vertexX[i] = vertexZ[i];
			vertexZ[i] = -tmp;
		}
		boundsValid = false;
	}

	/**
	 * Returns the largest Z of any vertex.
	 */
	final int getDistance() {
		if(!boundsValid) {
			computeBounds();
		}
		return maxZ;
	}

	/**
	 * Like copy(), but fills sharedModelB and its own alpha buffer, so the result lasts until the
	 * next withFlags call.
	 */
	final Camera3 withFlags(boolean shareAlpha, boolean unused) {
		if(!shareAlpha && scratchAlphaB.length < faceCount) {
			scratchAlphaB = new byte[faceCount + 100];
		}
		return copyInto(shareAlpha, sharedModelB, scratchAlphaB);
	}

	/**
	 * Copy into a model of its own rather than a shared target, so that it stays as it is while
	 * the shared copies are used again (a spot animation merged with its walker's model).
	 */
	final Camera3 copyOwn(boolean shareAlpha) {
		// A fresh target has null vertex arrays, so copyInto allocates them with 100 spare slots;
		// the alpha buffer is exactly faceCount long.
		return copyInto(shareAlpha, new Model4(), new byte[faceCount]);
	}

	/**
	 * Returns the smallest Z of any vertex.
	 */
	final int getHeight() {
		if(!boundsValid) {
			computeBounds();
		}
		return minZ;
	}

	/**
	 * Coarse hit test: false when point b lies wholly above or below a0..a2, or point a wholly
	 * left or right of b0..b2, so any point inside a triangle's bounding box passes. For y values
	 * 10, 20 and 30 a point at y 5 fails.
	 */
	private final boolean overlaps(int a, int b, int a0, int a1, int a2, int b0, int b1, int b2) {
		if(b < a0 && b < a1 && b < a2) {
			return false;
		}
		if(b > a0 && b > a1 && b > a2) {
			return false;
		}
		if(a < b0 && a < b1 && a < b2) {
			return false;
		}
		if(a > b0 && a > b1 && a > b2) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the smallest Y of any vertex.
	 */
	final int getYaw() {
		if(!boundsValid) {
			computeBounds();
		}
		return minY;
	}

	/**
	 * Projects every vertex with perspective and draws all faces: rotations by angleC (X-Y plane),
	 * angleA (Y-Z), angleB (X-Z), then the offset (dx, dy, dz), then angleD in the Y-Z plane. No
	 * near-plane clipping is done. Any RuntimeException, such as dividing by a zero depth or a
	 * bucket index outside the arrays, abandons the draw silently.
	 */
	final void setBounds(int angleA, int angleB, int angleC, int angleD, int dx, int dy, int dz) {
		try {
			if(!boundsValid) {
				computeBounds();
			}
			int baseX = SoftwareRasterizer.centerX;
			int baseY = SoftwareRasterizer.centerY;
			int sinA = SoftwareRasterizer.sinTable[angleA];
			int cosA = SoftwareRasterizer.cosTable[angleA];
			int sinB = SoftwareRasterizer.sinTable[angleB];
			int cosB = SoftwareRasterizer.cosTable[angleB];
			int sinC = SoftwareRasterizer.sinTable[angleC];
			int cosC = SoftwareRasterizer.cosTable[angleC];
			int sinD = SoftwareRasterizer.sinTable[angleD];
			int cosD = SoftwareRasterizer.cosTable[angleD];
			// Depth of the offset point after the angleD rotation; subtracting it centres vertex
			// depths on the model origin, and boundRadius as depthBias then shifts bucket indices
			// to about 0..2 * boundRadius.
			int offset = dy * sinD + dz * cosD >> 16;

			for(int vi = 0; vi < vertexCount; vi++) {
				int vx = vertexX[vi];
				int vy = vertexY[vi];
				int vz = vertexZ[vi];

				if(angleC != 0) {
					int tmp = vy * sinC + vx * cosC >> 16;
					vy = vy * cosC - vx * sinC >> 16;
					vx = tmp;
				}
				if(angleA != 0) {
					int tmp = vy * cosA - vz * sinA >> 16;
					vz = vy * sinA + vz * cosA >> 16;
					vy = tmp;
				}
				if(angleB != 0) {
					int tmp = vz * sinB + vx * cosB >> 16;
					vz = vz * cosB - vx * sinB >> 16;
					vx = tmp;
				}

				int px = vx + dx;
				int py = vy + dy;
				int pz = vz + dz;
				int ry = py * cosD - pz * sinD >> 16;
				int depth = py * sinD + pz * cosD >> 16;
				int ryCopy = ry;
				faceDepth[vi] = depth - offset;

				// Perspective divide with a scale of 512: px 100 at depth 1024 lands 50 pixels
				// right of the view centre.
				screenX[vi] = baseX + (px << 9) / depth;
				screenY[vi] = baseY + (ryCopy << 9) / depth;
				// Only textured faces read view coordinates here, since no face is clipped.
				if(texturedFaceCount > 0) {
					viewX[vi] = px;
					viewY[vi] = ryCopy;
					viewZ[vi] = depth;
				}
			}

			rasterize(false, false, 0L, boundRadius, boundRadius << 1);
		} catch (RuntimeException e) {
			return;
		}
	}

	/**
	 * Returns a new model holding this model's and other's faces and vertices; other must be a
	 * Model4 or the cast throws.
	 */
	final Camera3 mergeWith(Camera3 other) {
		return new Model4(new Model4[] {this, (Model4)other}, 2);
	}

	/**
	 * Returns the largest X of any vertex.
	 */
	final int getRoll() {
		if(!boundsValid) {
			computeBounds();
		}
		return maxX;
	}

	/**
	 * Same transform as setBounds, but screen positions are divided by a fixed divisor instead of
	 * each vertex's depth, so size does not shrink with distance; divisor 1024 maps px 100 to 50
	 * pixels. Depths are still computed for bucket sorting.
	 */
	final void projectVerticesAlt(int angleA, int angleB, int angleC, int angleD, int dx, int dy, int dz, int divisor) {
		try {
			if(!boundsValid) {
				computeBounds();
			}
			int baseX = SoftwareRasterizer.centerX;
			int baseY = SoftwareRasterizer.centerY;
			int sinA = SoftwareRasterizer.sinTable[angleA];
			int cosA = SoftwareRasterizer.cosTable[angleA];
			int sinB = SoftwareRasterizer.sinTable[angleB];
			int cosB = SoftwareRasterizer.cosTable[angleB];
			int sinC = SoftwareRasterizer.sinTable[angleC];
			int cosC = SoftwareRasterizer.cosTable[angleC];
			int sinD = SoftwareRasterizer.sinTable[angleD];
			int cosD = SoftwareRasterizer.cosTable[angleD];
			int offset = dy * sinD + dz * cosD >> 16;

			for(int vi = 0; vi < vertexCount; vi++) {
				int vx = vertexX[vi];
				int vy = vertexY[vi];
				int vz = vertexZ[vi];

				if(angleC != 0) {
					int tmp = vy * sinC + vx * cosC >> 16;
					vy = vy * cosC - vx * sinC >> 16;
					vx = tmp;
				}
				if(angleA != 0) {
					int tmp = vy * cosA - vz * sinA >> 16;
					vz = vy * sinA + vz * cosA >> 16;
					vy = tmp;
				}
				if(angleB != 0) {
					int tmp = vz * sinB + vx * cosB >> 16;
					vz = vz * cosB - vx * sinB >> 16;
					vx = tmp;
				}

				int px = vx + dx;
				int py = vy + dy;
				int pz = vz + dz;
				int ry = py * cosD - pz * sinD >> 16;
				int depth = py * sinD + pz * cosD >> 16;
				int ryCopy = ry;
				faceDepth[vi] = depth - offset;

				screenX[vi] = baseX + (px << 9) / divisor;
				screenY[vi] = baseY + (ryCopy << 9) / divisor;
				if(texturedFaceCount > 0) {
					viewX[vi] = px;
					viewY[vi] = ryCopy;
					viewZ[vi] = depth;
				}
			}

			rasterize(false, false, 0L, boundRadius, boundRadius << 1);
		} catch (RuntimeException e) {
			return;
		}
	}

	/**
	 * Returns the smallest X of any vertex.
	 */
	final int getPitch() {
		if(!boundsValid) {
			computeBounds();
		}
		return minX;
	}

	/**
	 * Scales the low seven bits of a colour by factor / 128, clamps them to 2..126 and keeps the
	 * upper bits: colour 0x1234 with factor 96 gives 96 * 52 >> 7 = 39, so 0x1227.
	 */
	private static final int adjustLight(int color, int factor) {
		int scaled = factor * (color & 127) >> 7;
		if(scaled < 2) {
			scaled = 2;
		} else if(scaled > 126) {
			scaled = 126;
		}
		return (color & 0xff80) + scaled;
	}

	/**
	 * Textured faces store the light value alone, clamped to the same 2..126 range adjustLight
	 * uses.
	 */
	private static final int clampLight(int light) {
		if(light < 2) {
			light = 2;
		} else if(light > 126) {
			light = 126;
		}
		return light;
	}

	/**
	 * Drops every static scratch array and both shared copy targets; after this the drawing and
	 * copy methods no longer work, since they index these arrays.
	 */
	public static void releaseCaches() {
		sharedModelA = null;
		scratchAlphaA = null;
		sharedModelB = null;
		scratchAlphaB = null;
		faceOutside = null;
		faceClipped = null;
		screenX = null;
		screenY = null;
		faceDepth = null;
		viewX = null;
		viewY = null;
		viewZ = null;
		bucketCounts = null;
		depthBuckets = null;
		priorityTotals = null;
		priorityFaces = null;
		priorityOrder = null;
		priority11Order = null;
		priorityWeightSums = null;
		clipScreenX = null;
		clipScreenY = null;
		clipDepth = null;
	}

	/**
	 * Draws the model at (posX, posY, posZ) relative to the camera, first rotating it by roll in
	 * the X-Z plane. yawA/yawB and pitchA/pitchB are fixed-point sine and cosine values used
	 * directly in products, not table indices. key, when positive, is recorded for mouse picking.
	 */
	final void draw(int roll, int pitchA, int pitchB, int yawA, int yawB, int posX, int posY, int posZ, long key) {
		if(!boundsValid) {
			computeBounds();
		}

		// rotY is the camera depth of the model origin. nearZ bounds the largest depth any vertex
		// can have and farZ the smallest, from the horizontal radius and Y extent; a model wholly
		// shallower than 50 or deeper than 3500 is skipped.
		int rotX = posZ * yawB - posX * yawA >> 16;
		int rotY = posY * pitchA + rotX * pitchB >> 16;
		int nearZ = rotY + (radiusXZ * pitchB + maxY * pitchA >> 16);
		if(nearZ <= 50) {
			return;
		}

		// Example: rotY 1000, radiusXZ 100, minY -200, maxY 0, pitchA 0 and pitchB 65536 give
		// nearZ 1100 and farZ 900, so rasterize uses 202 buckets.
		int farZ = rotY + (-radiusXZ * pitchB + minY * pitchA >> 16);
		if(farZ >= 3500) {
			return;
		}

		int rotZ = posZ * yawA + posX * yawB >> 16;
		// Horizontal extents scaled by 512 and divided by a depth are compared with the view edges
		// in ViewLeft.minX and MinimapRenderer.rootX; a model past either edge is not drawn.
		int rightX = rotZ + radiusXZ << 9;
		if(rightX / nearZ <= ViewLeft.minX) {
			return;
		}

		int leftX = rotZ - radiusXZ << 9;
		if(leftX / nearZ >= MinimapRenderer.rootX) {
			return;
		}

		// The same test vertically, against SceneConfig.minY and Minimap.stateCount.
		int rotY2 = posY * pitchB - rotX * pitchA >> 16;
		int topY = rotY2 + (radiusXZ * pitchA + maxY * pitchB >> 16) << 9;
		if(topY / nearZ <= SceneConfig.minY) {
			return;
		}

		int bottomY = rotY2 + (-radiusXZ * pitchA + minY * pitchB >> 16) << 9;
		if(bottomY / nearZ >= Minimap.stateCount) {
			return;
		}

		boolean clipped = false;
		// View coordinates are kept when part of the model may be shallower than 50 (farZ at most
		// 50) and so need clipping, or when it has textures.
		int storeView = (farZ > 50 ? 0 : 1) == 0 && texturedFaceCount <= 0 ? 0 : 1;
		int baseX = SoftwareRasterizer.centerX;
		int baseY = SoftwareRasterizer.centerY;
		int sinR = 0;
		int cosR = 0;
		// With roll 0 the rotation is skipped entirely, so sinR and cosR stay unused.
		if(roll != 0) {
			sinR = SoftwareRasterizer.sinTable[roll];
			cosR = SoftwareRasterizer.cosTable[roll];
		}

		boolean hit = false;
		// Mouse picking: coarse screen-rectangle test, then projected bounding box corners
		if(key > 0L && Config.pickingEnabled && farZ > 0) {
			int loX;
			int hiX;
			if(rotZ > 0) {
				loX = leftX / nearZ;
				hiX = rightX / farZ;
			} else {
				loX = leftX / farZ;
				hiX = rightX / nearZ;
			}
			int loY;
			int hiY;
			if(rotY2 > 0) {
				loY = bottomY / nearZ;
				hiY = topY / farZ;
			} else {
				loY = bottomY / farZ;
				hiY = topY / nearZ;
			}
			if(Shapes.mouseX >= loX && Shapes.mouseX <= hiX && client.mouseY >= loY && client.mouseY <= hiY) {
				int minSx = 999999;
				int maxSx = -999999;
				int minSy = 999999;
				int maxSy = -999999;
				// The three arrays list all eight corners of the bounding box.
				int[] xs = {
					minX, maxX, minX, maxX, minX, maxX, minX, maxX
				};
				int[] zs = {
					minZ, minZ, maxZ, maxZ, minZ, minZ, maxZ, maxZ
				};
				int[] ys = {
					minY, minY, minY, minY, maxY, maxY, maxY, maxY
				};
				for(int corner = 0; corner < 8; corner++) {
					int cx = xs[corner];
					int cy = ys[corner];
					int cz = zs[corner];
					if(roll != 0) {
						int tmp = cz * sinR + cx * cosR >> 16;
						cz = cz * cosR - cx * sinR >> 16;
						cx = tmp;
					}
					int px = cx + posX;
					int py = cy + posY;
					int pz = cz + posZ;
					int rx = pz * yawA + px * yawB >> 16;
					int rz = pz * yawB - px * yawA >> 16;
					int ry = py * pitchB - rz * pitchA >> 16;
					int depth = py * pitchA + rz * pitchB >> 16;
					// Corners at or behind the camera are left out so the divide never uses a
					// non-positive depth.
					if(depth > 0) {
						int sx = (rx << 9) / depth;
						int sy = (ry << 9) / depth;
						if(sx < minSx) {
							minSx = sx;
						}
						if(sx > maxSx) {
							maxSx = sx;
						}
						if(sy < minSy) {
							minSy = sy;
						}
						if(sy > maxSy) {
							maxSy = sy;
						}
					}
				}
				// A model with changed set records its key on the box test alone; otherwise hit
				// asks rasterize to confirm against the drawn faces' bounds.
				if(Shapes.mouseX >= minSx && Shapes.mouseX <= maxSx && client.mouseY >= minSy && client.mouseY <= maxSy) {
					if(changed) {
						Picking.keys[PickingState.flagB++] = key;
					} else {
						hit = true;
					}
				}
			}
		}

		for(int vi = 0; vi < vertexCount; vi++) {
			int vx = vertexX[vi];
			int vy = vertexY[vi];
			int vz = vertexZ[vi];

			if(roll != 0) {
				int tmp = vz * sinR + vx * cosR >> 16;
				vz = vz * cosR - vx * sinR >> 16;
				vx = tmp;
			}
			int px = vx + posX;
			int py = vy + posY;
			int pz = vz + posZ;
			int rx = pz * yawA + px * yawB >> 16;
			int rz = pz * yawB - px * yawA >> 16;
			int ry = py * pitchB - rz * pitchA >> 16;
			int depth = py * pitchA + rz * pitchB >> 16;
			// Depth relative to the origin; rasterize adds rotY - farZ so the shallowest possible
			// vertex lands in bucket 0.
			faceDepth[vi] = depth - rotY;
			// Vertices shallower than 50 are not projected; -5000 marks them so rasterize sends
			// their faces to near-plane clipping.
			if(depth >= 50) {
				screenX[vi] = baseX + (rx << 9) / depth;
				screenY[vi] = baseY + (ry << 9) / depth;
			} else {
				screenX[vi] = -5000;
				clipped = true;
			}

			if(storeView != 0) {
				viewX[vi] = rx;
				viewY[vi] = ry;
				viewZ[vi] = depth;
			}
		}

		// An exception while rasterizing abandons the rest of this model's faces.
		try {
			rasterize(clipped, hit, key, rotY - farZ, (nearZ - farZ) + 2);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Rotates every vertex in the X-Y plane by a table angle, truncating with the 16-bit shift
	 * rather than rounding.
	 */
	final void rotateX(int angle) {
		int sin = SoftwareRasterizer.sinTable[angle];
		int cos = SoftwareRasterizer.cosTable[angle];
		for(int vi = 0; vi < vertexCount; vi++) {
			int tmp = vertexY[vi] * sin + vertexX[vi] * cos >> 16;
			vertexY[vi] = vertexY[vi] * cos - vertexX[vi] * sin >> 16;
			vertexX[vi] = tmp;
		}
		boundsValid = false;
	}

	/**
	 * Starts extremes at the opposite ends of the short range, so a model with no vertices gets
	 * minX 32767 and maxX -32768 and radius 0.
	 */
	private final void computeBounds() {
		int lowX = 32767;
		int lowY = 32767;
		int lowZ = 32767;
		int highX = -32768;
		int highY = -32768;
		int highZ = -32768;
		int maxDistSqXZ = 0;

		int maxDistSq = 0;
		for(int vi = 0; vi < vertexCount; vi++) {
			int px = vertexX[vi];
			int py = vertexY[vi];
			int pz = vertexZ[vi];
			if(px < lowX) {
				lowX = px;
			}
			if(px > highX) {
				highX = px;
			}
			if(py < lowY) {
				lowY = py;
			}
			if(py > highY) {
				highY = py;
			}
			if(pz < lowZ) {
				lowZ = pz;
			}
			if(pz > highZ) {
				highZ = pz;
			}
			int distXZ = px * px + pz * pz;
			if(distXZ > maxDistSqXZ) {
				maxDistSqXZ = distXZ;
			}
			int distSq = px * px + pz * pz + py * py;
			if(distSq > maxDistSq) {
				maxDistSq = distSq;
			}

		}

		minX = (short) lowX;
		maxX = (short) highX;
		minY = (short) lowY;
		maxY = (short) highY;
		minZ = (short) lowZ;
		maxZ = (short) highZ;
		// Adding 0.99 before truncating rounds the radius up: a largest squared distance of 50
		// gives 7.07 + 0.99, stored as 8.
		radiusXZ = (short) (int) (Math.sqrt(maxDistSqXZ) + 0.99);
		boundRadius = (short) (int) (Math.sqrt(maxDistSq) + 0.99);
		boundsValid = true;
	}

	// Draws a face that crosses the near plane (z = 50), clipping it into a triangle or quad
	private final void drawFaceLit(int face) {
		// Walks vertices A, B, C in order: a vertex at depth 50 or more is kept as projected, and
		// one nearer adds the points where its edges to deeper neighbours cross depth 50. The
		// fraction (50 - near) / (far - near) is in 16-bit fixed point, so depths 30 and 70 give
		// the midpoint of the edge, with colour interpolated the same way. Crossing points are
		// projected at depth 50.
		int baseX = SoftwareRasterizer.centerX;
		int baseY = SoftwareRasterizer.centerY;
		int count = 0;
		int vA = faceVertexA[face];
		int vB = faceVertexB[face];
		int vC = faceVertexC[face];
		int depthA = viewZ[vA];
		int depthB = viewZ[vB];
		int depthC = viewZ[vC];
		// Alpha must be set before any triangle call because the rasterizer reads it as shared
		// state.
		if(faceAlpha == null) {
			SoftwareRasterizer.alpha = 0;
		} else {
			SoftwareRasterizer.alpha = faceAlpha[face] & 0xff;
		}
		if(depthA >= 50) {
			clipScreenX[count] = screenX[vA];
			clipScreenY[count] = screenY[vA];
			clipDepth[count++] = faceColorA[face];
		} else {
			int vx = viewX[vA];
			int vy = viewY[vA];
			int colA = faceColorA[face];
			if(depthC >= 50) {
				int frac = (50 - depthA) * SoftwareRasterizer.reciprocals[depthC - depthA];
				clipScreenX[count] = baseX + (vx + ((viewX[vC] - vx) * frac >> 16) << 9) / 50;
				clipScreenY[count] = baseY + (vy + ((viewY[vC] - vy) * frac >> 16) << 9) / 50;
				clipDepth[count++] = colA + ((faceColorC[face] - colA) * frac >> 16);
			}
			if(depthB >= 50) {
				int frac = (50 - depthA) * SoftwareRasterizer.reciprocals[depthB - depthA];
				clipScreenX[count] = baseX + (vx + ((viewX[vB] - vx) * frac >> 16) << 9) / 50;
				clipScreenY[count] = baseY + (vy + ((viewY[vB] - vy) * frac >> 16) << 9) / 50;
				clipDepth[count++] = colA + ((faceColorB[face] - colA) * frac >> 16);
			}
		}
		if(depthB >= 50) {
			clipScreenX[count] = screenX[vB];
			clipScreenY[count] = screenY[vB];
			clipDepth[count++] = faceColorB[face];
		} else {
			int vx = viewX[vB];
			int vy = viewY[vB];
			int colB = faceColorB[face];
			if(depthA >= 50) {
				int frac = (50 - depthB) * SoftwareRasterizer.reciprocals[depthA - depthB];
				clipScreenX[count] = baseX + (vx + ((viewX[vA] - vx) * frac >> 16) << 9) / 50;
				clipScreenY[count] = baseY + (vy + ((viewY[vA] - vy) * frac >> 16) << 9) / 50;
				clipDepth[count++] = colB + ((faceColorA[face] - colB) * frac >> 16);
			}
			if(depthC >= 50) {
				int frac = (50 - depthB) * SoftwareRasterizer.reciprocals[depthC - depthB];
				clipScreenX[count] = baseX + (vx + ((viewX[vC] - vx) * frac >> 16) << 9) / 50;
				clipScreenY[count] = baseY + (vy + ((viewY[vC] - vy) * frac >> 16) << 9) / 50;
				clipDepth[count++] = colB + ((faceColorC[face] - colB) * frac >> 16);
			}
		}
		if(depthC >= 50) {
			clipScreenX[count] = screenX[vC];
			clipScreenY[count] = screenY[vC];
			clipDepth[count++] = faceColorC[face];
		} else {
			int vx = viewX[vC];
			int vy = viewY[vC];
			int colC = faceColorC[face];
			if(depthB >= 50) {
				int frac = (50 - depthC) * SoftwareRasterizer.reciprocals[depthB - depthC];
				clipScreenX[count] = baseX + (vx + ((viewX[vB] - vx) * frac >> 16) << 9) / 50;
				clipScreenY[count] = baseY + (vy + ((viewY[vB] - vy) * frac >> 16) << 9) / 50;
				clipDepth[count++] = colC + ((faceColorB[face] - colC) * frac >> 16);
			}
			if(depthA >= 50) {
				int frac = (50 - depthC) * SoftwareRasterizer.reciprocals[depthA - depthC];
				clipScreenX[count] = baseX + (vx + ((viewX[vA] - vx) * frac >> 16) << 9) / 50;
				clipScreenY[count] = baseY + (vy + ((viewY[vA] - vy) * frac >> 16) << 9) / 50;
				clipDepth[count++] = colC + ((faceColorA[face] - colC) * frac >> 16);
			}
		}

		// Three kept points form one triangle and four form a fan of two, (0,1,2) and (0,2,3);
		// fewer points draw nothing. Only x is checked against the clip width.
		int sx0 = clipScreenX[0];
		int sx1 = clipScreenX[1];
		int sx2 = clipScreenX[2];
		int sy0 = clipScreenY[0];
		int sy1 = clipScreenY[1];
		int sy2 = clipScreenY[2];
		SoftwareRasterizer.needsClip = false;
		if(count == 3) {
			if(sx0 < 0 || sx1 < 0 || sx2 < 0 || sx0 > SoftwareRasterizer.clipWidth || sx1 > SoftwareRasterizer.clipWidth
				|| sx2 > SoftwareRasterizer.clipWidth) {
				SoftwareRasterizer.needsClip = true;
			}

			// Untextured: a flat face looks up faceColorA in the palette, and a smooth face gets
			// the interpolated colours.
			if(faceTextureId == null || faceTextureId[face] == -1) {
				if(faceColorC[face] == -1) {
					SoftwareRasterizer.drawShadedTriangle(sy0, sy1, sy2, sx0, sx1, sx2, SoftwareRasterizer.palette[faceColorA[face]]);
				} else {
					SoftwareRasterizer.drawGouraudTriangle(sy0, sy1, sy2, sx0, sx1, sx2, clipDepth[0], clipDepth[1], clipDepth[2]);
				}

			} else {
				int tA;
				int tB;
				int tC;
				// Texture coordinates come from the original, unclipped view positions of either
				// the face's vertices or its texture triangle, so the texture stays fixed while
				// the drawn outline changes.
				if(faceTextureIndex == null || faceTextureIndex[face] == -1) {
					tA = vA;
					tB = vB;
					tC = vC;
				} else {
					int ti = faceTextureIndex[face] & 0xff;
					tA = texVertexA[ti];
					tB = texVertexB[ti];
					tC = texVertexC[ti];
				}

				if(faceColorC[face] == -1) {
					SoftwareRasterizer.drawTexturedTriangle(sy0, sy1, sy2, sx0, sx1, sx2, faceColorA[face], faceColorA[face],
						faceColorA[face], viewX[tA], viewX[tB], viewX[tC], viewY[tA], viewY[tB],
						viewY[tC], viewZ[tA], viewZ[tB], viewZ[tC], faceTextureId[face]);
				} else {
					SoftwareRasterizer.drawTexturedTriangle(sy0, sy1, sy2, sx0, sx1, sx2, clipDepth[0], clipDepth[1],
						clipDepth[2], viewX[tA], viewX[tB], viewX[tC], viewY[tA], viewY[tB], viewY[tC], viewZ[tA],
						viewZ[tB], viewZ[tC], faceTextureId[face]);
				}
			}
		}
		// The fourth point closes the second triangle of the fan; the same texture triangle is
		// used for both halves.
		if(count == 4) {
			if(sx0 < 0 || sx1 < 0 || sx2 < 0 || sx0 > SoftwareRasterizer.clipWidth || sx1 > SoftwareRasterizer.clipWidth
				|| sx2 > SoftwareRasterizer.clipWidth || clipScreenX[3] < 0 || clipScreenX[3] > SoftwareRasterizer.clipWidth) {
				SoftwareRasterizer.needsClip = true;
			}
			if(faceTextureId == null || faceTextureId[face] == -1) {
				if(faceColorC[face] == -1) {
					int palColor = SoftwareRasterizer.palette[faceColorA[face]];
					SoftwareRasterizer.drawShadedTriangle(sy0, sy1, sy2, sx0, sx1, sx2, palColor);
					SoftwareRasterizer.drawShadedTriangle(sy0, sy2, clipScreenY[3], sx0, sx2, clipScreenX[3], palColor);
				} else {
					SoftwareRasterizer.drawGouraudTriangle(sy0, sy1, sy2, sx0, sx1, sx2, clipDepth[0], clipDepth[1], clipDepth[2]);
					SoftwareRasterizer.drawGouraudTriangle(sy0, sy2, clipScreenY[3], sx0, sx2, clipScreenX[3], clipDepth[0],
						clipDepth[2], clipDepth[3]);
				}
			} else {
				int tA;
				int tB;
				int tC;
				if(faceTextureIndex == null || faceTextureIndex[face] == -1) {
					tA = vA;
					tB = vB;
					tC = vC;
				} else {
					int ti = faceTextureIndex[face] & 0xff;
					tA = texVertexA[ti];
					tB = texVertexB[ti];
					tC = texVertexC[ti];
				}
				short textureId = faceTextureId[face];
				if(faceColorC[face] == -1) {
					SoftwareRasterizer.drawTexturedTriangle(sy0, sy1, sy2, sx0, sx1, sx2, faceColorA[face], faceColorA[face],
						faceColorA[face], viewX[tA], viewX[tB], viewX[tC], viewY[tA], viewY[tB],
						viewY[tC], viewZ[tA], viewZ[tB], viewZ[tC], textureId);
					SoftwareRasterizer.drawTexturedTriangle(sy0, sy2, clipScreenY[3], sx0, sx2, clipScreenX[3],
						faceColorA[face], faceColorA[face], faceColorA[face], viewX[tA], viewX[tB],
						viewX[tC], viewY[tA], viewY[tB], viewY[tC], viewZ[tA], viewZ[tB], viewZ[tC], textureId);
				} else {
					SoftwareRasterizer.drawTexturedTriangle(sy0, sy1, sy2, sx0, sx1, sx2, clipDepth[0], clipDepth[1],
						clipDepth[2], viewX[tA], viewX[tB], viewX[tC], viewY[tA], viewY[tB], viewY[tC], viewZ[tA],
						viewZ[tB], viewZ[tC], textureId);
					SoftwareRasterizer.drawTexturedTriangle(sy0, sy2, clipScreenY[3], sx0, sx2, clipScreenX[3], clipDepth[0],
						clipDepth[2], clipDepth[3], viewX[tA], viewX[tB], viewX[tC], viewY[tA], viewY[tB],
						viewY[tC], viewZ[tA], viewZ[tB], viewZ[tC], textureId);
				}
			}
		}
	}

	/**
	 * Rotates every vertex in the Y-Z plane by a table angle.
	 */
	final void rotateZ(int angle) {
		int sin = SoftwareRasterizer.sinTable[angle];
		int cos = SoftwareRasterizer.cosTable[angle];
		for(int vi = 0; vi < vertexCount; vi++) {
			int tmp = vertexY[vi] * cos - vertexZ[vi] * sin >> 16;
			vertexZ[vi] = vertexY[vi] * sin + vertexZ[vi] * cos >> 16;
			vertexY[vi] = tmp;
		}
		boundsValid = false;
	}

	/**
	 * Returns this model copied into sharedModelA, which the next copy() call overwrites; when
	 * alpha is not shared, the scratch buffer grows to faceCount + 100 if too short.
	 */
	final Camera3 copy(boolean shareAlpha, boolean unused) {
		if(!shareAlpha && scratchAlphaA.length < faceCount) {
			scratchAlphaA = new byte[faceCount + 100];
		}
		return copyInto(shareAlpha, sharedModelA, scratchAlphaA);
	}

	/**
	 * Turns every vertex a quarter turn in the X-Z plane, the reverse of clearState: (10, 0, 5)
	 * becomes (-5, 0, 10).
	 */
	final void commit() {
		for(int i = 0; i < vertexCount; i++) {
			int tmp = vertexZ[i];
			vertexZ[i] = vertexX[i];
			vertexX[i] = -tmp;
		}
		boundsValid = false;
	}

	/**
	 * Scales each axis with 128 as unchanged: scaleX 64 halves every X.
	 */
	final void moveTo(int scaleX, int scaleY, int scaleZ) {
		for(int vi = 0; vi < vertexCount; vi++) {
			vertexX[vi] = vertexX[vi] * scaleX / 128;
			vertexY[vi] = vertexY[vi] * scaleY / 128;
			vertexZ[vi] = vertexZ[vi] * scaleZ / 128;
		}
		boundsValid = false;
	}

	/**
	 * Rotates every vertex in the X-Z plane by a table angle.
	 */
	final void setYaw(int angle) {
		int sin = SoftwareRasterizer.sinTable[angle];
		int cos = SoftwareRasterizer.cosTable[angle];
		for(int vi = 0; vi < vertexCount; vi++) {
			int tmp = vertexZ[vi] * sin + vertexX[vi] * cos >> 16;
			vertexZ[vi] = vertexZ[vi] * cos - vertexX[vi] * sin >> 16;
			vertexX[vi] = tmp;
		}
		boundsValid = false;
	}

	final void translate(int dx, int dy, int dz) {
		for(int vi = 0; vi < vertexCount; vi++) {
			vertexX[vi] += dx;
			vertexY[vi] += dy;
			vertexZ[vi] += dz;
		}
		boundsValid = false;
	}

	/**
	 * Draws one face already sorted by rasterize. Faces with a near vertex go to drawFaceLit;
	 * others use projected positions, a palette lookup for flat colour, raw colour values for
	 * smooth shading, and view coordinates for textures.
	 */
	private final void drawFace(int face) {
		if(faceClipped[face]) {
			drawFaceLit(face);
			return;
		}
		int vA = faceVertexA[face];
		int vB = faceVertexB[face];
		int vC = faceVertexC[face];
		SoftwareRasterizer.needsClip = faceOutside[face];
		if(faceAlpha == null) {
			SoftwareRasterizer.alpha = 0;
		} else {
			SoftwareRasterizer.alpha = faceAlpha[face] & 0xff;
		}
		if(faceTextureId == null || faceTextureId[face] == -1) {
			if(faceColorC[face] == -1) {
				SoftwareRasterizer.drawShadedTriangle(screenY[vA], screenY[vB], screenY[vC], screenX[vA], screenX[vB], screenX[vC],
					SoftwareRasterizer.palette[faceColorA[face]]);
				return;
			}
			SoftwareRasterizer.drawGouraudTriangle(screenY[vA], screenY[vB], screenY[vC], screenX[vA], screenX[vB], screenX[vC],
				faceColorA[face], faceColorB[face], faceColorC[face]);
			return;
		}
		int tA;
		int tB;
		int tC;
		if(faceTextureIndex == null || faceTextureIndex[face] == -1) {
			tA = vA;
			tB = vB;
			tC = vC;
		} else {
			int ti = faceTextureIndex[face] & 0xff;
			tA = texVertexA[ti];
			tB = texVertexB[ti];
			tC = texVertexC[ti];
		}
		// A flat textured face passes its single light value for all three vertices.
		if(faceColorC[face] == -1) {
			SoftwareRasterizer.drawTexturedTriangle(screenY[vA], screenY[vB], screenY[vC], screenX[vA], screenX[vB], screenX[vC],
				faceColorA[face], faceColorA[face], faceColorA[face], viewX[tA], viewX[tB], viewX[tC],
				viewY[tA], viewY[tB], viewY[tC], viewZ[tA], viewZ[tB], viewZ[tC], faceTextureId[face]);
		} else {
			SoftwareRasterizer.drawTexturedTriangle(screenY[vA], screenY[vB], screenY[vC], screenX[vA], screenX[vB], screenX[vC],
				faceColorA[face], faceColorB[face], faceColorC[face], viewX[tA], viewX[tB], viewX[tC],
				viewY[tA], viewY[tB], viewY[tC], viewZ[tA], viewZ[tB], viewZ[tC], faceTextureId[face]);
		}

	}

	/**
	 * Turns every vertex half a turn in the X-Z plane: (10, 0, 5) becomes (-10, 0, -5).
	 */
	final void reset() {
		for(int i = 0; i < vertexCount; i++) {
			vertexX[i] = -vertexX[i];
			vertexZ[i] = -vertexZ[i];
		}
		boundsValid = false;
	}

	/**
	 * Empty model with null arrays, used as a copy target that copyInto fills.
	 */
	public Model4() {
		texturedFaceCount = 0;
		faceCount = 0;
	}

	/**
	 * Builds a lit model from a merger, sharing its vertex, face, priority, alpha and group arrays
	 * by reference and computing new colour arrays. Normals are computed and the merger prepared
	 * before any array is read.
	 */
	Model4(ModelMerger merger, int ambient, int intensity, int lightX, int lightY, int lightZ) {
		texturedFaceCount = 0;
		faceCount = 0;
		merger.computeNormals();
		merger.prepare();
		vertexCount = merger.vertexCount;
		vertexX = merger.vertexX;
		vertexY = merger.vertexY;
		vertexZ = merger.vertexZ;
		faceCount = merger.faceCount;
		faceVertexA = merger.faceVertexA;
		faceVertexB = merger.faceVertexB;
		faceVertexC = merger.faceVertexC;
		facePriorities = merger.facePriorities;
		faceAlpha = merger.faceAlpha;
		defaultPriority = merger.defaultPriority;
		labelVertexGroups = merger.vertexGroups;
		labelFaceGroups = merger.faceGroups;
		// Scale for the diffuse term: intensity 768 and light (-50, -10, -50) give length 71 and
		// lightScale 768 * 71 >> 8 = 213.
		int lightScale = intensity * (int) Math.sqrt(lightX * lightX + lightY * lightY + lightZ * lightZ) >> 8;
		faceColorA = new int[faceCount];
		faceColorB = new int[faceCount];
		faceColorC = new int[faceCount];
		// Only textures that textureSource reports loaded are kept; others become -1 and the face
		// is lit as untextured.
		if(merger.faceTextures != null) {
			faceTextureId = new short[faceCount];
			for(int face = 0; face < faceCount; face++) {
				short textureId = merger.faceTextures[face];
				if(textureId != -1 && SoftwareRasterizer.textureSource.isLoaded(-66, textureId)) {
					faceTextureId[face] = textureId;
				} else {
					faceTextureId[face] = -1;
				}
			}
		} else {
			faceTextureId = null;
		}
		// Texture triangles are kept only for type-0 groups used by at least one face, packed
		// densely, with groupUse rewritten to the new index or -1. Groups 0 (type 0), 1 (type 1)
		// and 2 (type 0), all used, map to 0, -1 and 1.
		if(merger.textureGroupCount > 0 && merger.faceTextureGroups != null) {
			int[] groupUse = new int[merger.textureGroupCount];
			for(int face = 0; face < faceCount; face++) {
				if(merger.faceTextureGroups[face] != -1) {
					groupUse[merger.faceTextureGroups[face] & 0xff]++;
				}
			}
			texturedFaceCount = 0;
			for(int g = 0; g < merger.textureGroupCount; g++) {
				if(groupUse[g] > 0 && merger.textureGroupTypes[g] == 0) {
					texturedFaceCount++;
				}
			}
			texVertexA = new int[texturedFaceCount];
			texVertexB = new int[texturedFaceCount];
			texVertexC = new int[texturedFaceCount];
			int texIndex = 0;
			for(int g = 0; g < merger.textureGroupCount; g++) {
				if(groupUse[g] > 0 && merger.textureGroupTypes[g] == 0) {
					texVertexA[texIndex] = merger.textureVertexA[g] & 0xffff;
					texVertexB[texIndex] = merger.textureVertexB[g] & 0xffff;
					texVertexC[texIndex] = merger.textureVertexC[g] & 0xffff;
					groupUse[g] = texIndex++;
				} else {
					groupUse[g] = -1;
				}
			}

			faceTextureIndex = new byte[faceCount];
			for(int face = 0; face < faceCount; face++) {
				if(merger.faceTextureGroups[face] != -1) {
					faceTextureIndex[face] = (byte) groupUse[merger.faceTextureGroups[face] & 0xff];
					// A face whose texture triangle was dropped also loses its texture id, so it
					// is drawn untextured.
					if(faceTextureIndex[face] == -1 && faceTextureId != null) {
						faceTextureId[face] = -1;
					}
				} else {
					faceTextureIndex[face] = -1;
				}
			}
		}

		for(int face = 0; face < faceCount; face++) {
			byte renderType;
			if(merger.faceRenderTypes == null) {
				renderType = 0;
			} else {
				renderType = merger.faceRenderTypes[face];
			}
			byte faceMode;
			if(merger.faceAlpha == null) {
				faceMode = 0;
			} else {
				faceMode = merger.faceAlpha[face];
			}
			short textureId;
			if(faceTextureId == null) {
				textureId = -1;
			} else {
				textureId = faceTextureId[face];
			}

			// Alpha -2 forces render type 3 and -1 forces type 2, overriding the merger's render
			// type.
			if(faceMode == -2) {
				renderType = 3;
			}
			if(faceMode == -1) {
				renderType = 2;
			}
			if(textureId == -1) {
				// Smooth shading: each vertex gets ambient plus the dot product of light and
				// normal divided by lightScale times the normal's magnitude, applied to the face
				// colour; a merged normal replaces the vertex's own normal when present.
				if(renderType == 0) {
					int colorId = merger.faceColors[face] & 0xffff;
					VertexNormal normalA;
					if(merger.mergedNormals != null && merger.mergedNormals[faceVertexA[face]] != null) {
						normalA = merger.mergedNormals[faceVertexA[face]];
					} else {
						normalA = merger.vertexNormals[faceVertexA[face]];
					}
					int lightA = ambient + (lightX * normalA.x + lightY * normalA.y + lightZ * normalA.z) / (lightScale * normalA.magnitude);
					faceColorA[face] = adjustLight(colorId, lightA);
					VertexNormal normalB;
					if(merger.mergedNormals != null && merger.mergedNormals[faceVertexB[face]] != null) {
						normalB = merger.mergedNormals[faceVertexB[face]];
					} else {
						normalB = merger.vertexNormals[faceVertexB[face]];
					}
					int lightB = ambient + (lightX * normalB.x + lightY * normalB.y + lightZ * normalB.z) / (lightScale * normalB.magnitude);
					faceColorB[face] = adjustLight(colorId, lightB);
					VertexNormal normalC;
					if(merger.mergedNormals != null && merger.mergedNormals[faceVertexC[face]] != null) {
						normalC = merger.mergedNormals[faceVertexC[face]];
					} else {
						normalC = merger.vertexNormals[faceVertexC[face]];
					}
					int lightC = ambient + (lightX * normalC.x + lightY * normalC.y + lightZ * normalC.z) / (lightScale * normalC.magnitude);
					faceColorC[face] = adjustLight(colorId, lightC);
				} else if(renderType == 1) {
					FaceNormal faceNormal = merger.faceNormals[face];
					int light = ambient + (lightX * faceNormal.x + lightY * faceNormal.y + lightZ * faceNormal.z) / (lightScale + lightScale / 2);
					faceColorA[face] = adjustLight(merger.faceColors[face] & 0xffff, light);
					faceColorC[face] = -1;
				} else if(renderType == 3) {
					faceColorA[face] = 128;
					faceColorC[face] = -1;
				} else {
					faceColorC[face] = -2;
				}
			} else if(renderType == 0) {
				VertexNormal normalA;
				if(merger.mergedNormals != null && merger.mergedNormals[faceVertexA[face]] != null) {
					normalA = merger.mergedNormals[faceVertexA[face]];
				} else {
					normalA = merger.vertexNormals[faceVertexA[face]];
				}
				int lightA = ambient + (lightX * normalA.x + lightY * normalA.y + lightZ * normalA.z) / (lightScale * normalA.magnitude);
				faceColorA[face] = clampLight(lightA);
				VertexNormal normalB;
				if(merger.mergedNormals != null && merger.mergedNormals[faceVertexB[face]] != null) {
					normalB = merger.mergedNormals[faceVertexB[face]];
				} else {
					normalB = merger.vertexNormals[faceVertexB[face]];
				}
				int lightB = ambient + (lightX * normalB.x + lightY * normalB.y + lightZ * normalB.z) / (lightScale * normalB.magnitude);
				faceColorB[face] = clampLight(lightB);
				VertexNormal normalC;
				if(merger.mergedNormals != null && merger.mergedNormals[faceVertexC[face]] != null) {
					normalC = merger.mergedNormals[faceVertexC[face]];
				} else {
					normalC = merger.vertexNormals[faceVertexC[face]];
				}
				int lightC = ambient + (lightX * normalC.x + lightY * normalC.y + lightZ * normalC.z) / (lightScale * normalC.magnitude);
				faceColorC[face] = clampLight(lightC);
			} else if(renderType == 1) {
				FaceNormal faceNormal = merger.faceNormals[face];
				int light = ambient + (lightX * faceNormal.x + lightY * faceNormal.y + lightZ * faceNormal.z) / (lightScale + lightScale / 2);
				faceColorA[face] = clampLight(light);
				faceColorC[face] = -1;
			} else {
				faceColorC[face] = -2;
			}
		}
	}

	/**
	 * Fits the model to terrain, heights and heights2 being grids with one entry per 128 units.
	 * Modes 1, 2, 3 and 5 need the model inside heights, or it is returned unchanged. With copy
	 * set, the result shares faces and colours and gets new Y values (mode 3 copies all three
	 * vertex arrays); otherwise this model changes in place.
	 */
	final Model4 warpedCopy(int mode, int param, int[][] heights, int[][] heights2, int originX, int baseHeight, int originZ, boolean copy) {
		if(!boundsValid) {
			computeBounds();
		}
		int loX = originX + minX;
		int hiX = originX + maxX;
		int loZ = originZ + minZ;
		int hiZ = originZ + maxZ;
		if(mode != 1 && mode != 2 && mode != 3 && mode != 5 || loX >= 0 && hiX + 128 >> 7 < heights.length
			&& loZ >= 0 && hiZ + 128 >> 7 < heights[0].length) {
			if(mode != 4 && mode != 5) {
				int ix0 = loX >> 7;
				int ix1 = hiX + 127 >> 7;
				int iz0 = loZ >> 7;
				int iz1 = hiZ + 127 >> 7;
				// Modes other than 4 and 5 skip work when all four corner samples equal
				// baseHeight, as on flat ground.
				if(heights[ix0][iz0] == baseHeight && heights[ix1][iz0] == baseHeight && heights[ix0][iz1] == baseHeight
					&& heights[ix1][iz1] == baseHeight) {
					return this;
				}
			} else {
				if(heights2 == null) {
					return this;
				}
				// Modes 4 and 5 read heights2 and need the model inside it.
				if(loX < 0 || hiX + 128 >> 7 >= heights2.length || loZ < 0 || hiZ + 128 >> 7 >= heights2[0].length) {
					return this;
				}
			}
			Model4 result;
			if(copy) {
				result = new Model4();
				result.vertexCount = vertexCount;
				result.faceCount = faceCount;
				result.texturedFaceCount = texturedFaceCount;
				result.faceVertexA = faceVertexA;
				result.faceVertexB = faceVertexB;
				result.faceVertexC = faceVertexC;
				result.faceColorA = faceColorA;
				result.faceColorB = faceColorB;
				result.faceColorC = faceColorC;
				result.facePriorities = facePriorities;
				result.faceAlpha = faceAlpha;
				result.faceTextureIndex = faceTextureIndex;
				result.faceTextureId = faceTextureId;
				result.defaultPriority = defaultPriority;
				result.texVertexA = texVertexA;
				result.texVertexB = texVertexB;
				result.texVertexC = texVertexC;
				result.labelVertexGroups = labelVertexGroups;
				result.labelFaceGroups = labelFaceGroups;
				result.changed = changed;
				if(mode == 3) {
					result.vertexX = CollisionMap.copyArray(0, vertexX);
					result.vertexY = CollisionMap.copyArray(0, vertexY);
					result.vertexZ = CollisionMap.copyArray(0, vertexZ);
				} else {
					result.vertexX = vertexX;
					result.vertexY = new int[result.vertexCount];
					result.vertexZ = vertexZ;
				}
			} else {
				result = this;
			}

			if(mode == 1) {
				for(int vi = 0; vi < result.vertexCount; vi++) {
					int px = vertexX[vi] + originX;
					int pz = vertexZ[vi] + originZ;
					int fx = px & 0x7f;
					int fz = pz & 0x7f;
					int gx = px >> 7;
					int gz = pz >> 7;
					// Bilinear interpolation within a 128-unit cell: corners 0, 128, 0 and 128
					// with fx 64 and fz 0 give height 64.
					int h = (heights[gx][gz] * (128 - fx) + heights[gx + 1][gz] * fx >> 7) * (128 - fz)
						+ (heights[gx][gz + 1] * (128 - fx) + heights[gx + 1][gz + 1] * fx >> 7) * fz >> 7;
					result.vertexY[vi] = vertexY[vi] + h - baseHeight;
				}
			} else if(mode == 2) {
				for(int vi = 0; vi < result.vertexCount; vi++) {
					// Mode 2 fades the terrain offset with height: ratio is Y / minY in 16-bit
					// fixed point, so a vertex at Y 0 (ratio 0) gets the full offset and one with
					// ratio at least param keeps its Y.
					int ratio = (vertexY[vi] << 16) / minY;
					if(ratio < param) {
						int px = vertexX[vi] + originX;
						int pz = vertexZ[vi] + originZ;
						int fx = px & 0x7f;
						int fz = pz & 0x7f;
						int gx = px >> 7;
						int gz = pz >> 7;
						int h = (heights[gx][gz] * (128 - fx) + heights[gx + 1][gz] * fx >> 7) * (128 - fz)
							+ (heights[gx][gz + 1] * (128 - fx) + heights[gx + 1][gz + 1] * fx >> 7) * fz >> 7;
						result.vertexY[vi] = vertexY[vi] + (h - baseHeight) * (param - ratio) / param;
					} else {
						result.vertexY[vi] = vertexY[vi];
					}
				}
			} else if(mode == 3) {
				// Mode 3 passes param's low and high bytes, each times 4, to adjustToTerrain.
				result.adjustToTerrain(heights, originX, baseHeight, originZ, (param & 0xff) * 4, (param >> 8 & 0xff) * 4);
			} else if(mode == 4) {
				// Mode 4 follows heights2 and raises every vertex by the model's Y extent.
				int heightRange = maxY - minY;
				for(int vi = 0; vi < vertexCount; vi++) {
					int px = vertexX[vi] + originX;
					int pz = vertexZ[vi] + originZ;
					int fx = px & 0x7f;
					int fz = pz & 0x7f;
					int gx = px >> 7;
					int gz = pz >> 7;
					int h = (heights2[gx][gz] * (128 - fx) + heights2[gx + 1][gz] * fx >> 7) * (128 - fz)
						+ (heights2[gx][gz + 1] * (128 - fx) + heights2[gx + 1][gz + 1] * fx >> 7) * fz >> 7;
					result.vertexY[vi] = vertexY[vi] + (h - baseHeight) + heightRange;
				}
			} else if(mode == 5) {
				// Mode 5 scales each vertex's Y by the gap between the two grids over the Y
				// extent, that is Y * diff / heightRange, then shifts it by h - baseHeight.
				int heightRange = maxY - minY;
				for(int vi = 0; vi < vertexCount; vi++) {
					int px = vertexX[vi] + originX;
					int pz = vertexZ[vi] + originZ;
					int fx = px & 0x7f;
					int fz = pz & 0x7f;
					int gx = px >> 7;
					int gz = pz >> 7;
					int h = (heights[gx][gz] * (128 - fx) + heights[gx + 1][gz] * fx >> 7) * (128 - fz)
						+ (heights[gx][gz + 1] * (128 - fx) + heights[gx + 1][gz + 1] * fx >> 7) * fz >> 7;
					int diff = h - ((heights2[gx][gz] * (128 - fx) + heights2[gx + 1][gz] * fx >> 7)
						* (128 - fz) + (heights2[gx][gz + 1]
                        * (128 - fx) + heights2[gx + 1][gz + 1] * fx >> 7) * fz >> 7);
					result.vertexY[vi] = ((vertexY[vi] << 8) / heightRange * diff >> 8) - (baseHeight - h);
				}
			}
			result.boundsValid = false;
			return result;
		}
		return this;
	}

	// Sorts visible faces into depth buckets and draws them back to front, honouring face priorities
	private final void rasterize(boolean clipped, boolean hit, long key, int depthBias, int bucketLimit) {
		// Bucket indices run from 0 to bucketLimit - 1, larger meaning deeper; a model needing
		// 1600 or more buckets draws nothing.
		if(bucketLimit >= 1600) {
			return;
		}
		// Only the buckets in use are cleared, so the cost follows the model's depth range.
		for(int b = 0; b < bucketLimit; b++) {
			bucketCounts[b] = 0;
		}
		for(int face = 0; face < faceCount; face++) {
			if(faceColorC[face] == -2) {
				continue;
			}
			int vA = faceVertexA[face];
			int vB = faceVertexB[face];
			int vC = faceVertexC[face];
			int sxA = screenX[vA];
			int sxB = screenX[vB];
			int sxC = screenX[vC];

			// A face with an unprojected vertex is kept when the triple product of vertex B with
			// the face's edge cross product is positive, a facing test in view space, and is
			// flagged for drawFaceLit. Picking is not tested on these faces.
			if(clipped && (sxA == -5000 || sxB == -5000 || sxC == -5000)) {
				int vxA = viewX[vA];
				int vxB = viewX[vB];
				int vxC = viewX[vC];
				int vyA = viewY[vA];
				int vyB = viewY[vB];
				int vyC = viewY[vC];
				int vzA = viewZ[vA];
				int vzB = viewZ[vB];
				int vzC = viewZ[vC];
				int ex1 = vxA - vxB;
				int ex2 = vxC - vxB;
				int ey1 = vyA - vyB;
				int ey2 = vyC - vyB;
				int ez1 = vzA - vzB;
				int ez2 = vzC - vzB;
				if(vxB * (ey1 * ez2 - ez1 * ey2) + vyB * (ez1 * ex2 - ex1 * ez2) + vzB * (ex1 * ey2 - ey1 * ex2) > 0) {
					faceClipped[face] = true;
					int bucket = (faceDepth[vA] + faceDepth[vB] + faceDepth[vC]) / 3 + depthBias;
					depthBuckets[bucket][bucketCounts[bucket]++] = face;
				}
				continue;
			}
			// Picking tests the mouse, shifted by the view centre, against each face's screen box;
			// hit is cleared so at most one key is recorded per draw.
			if(hit && overlaps(Shapes.mouseX + SoftwareRasterizer.centerX, client.mouseY + SoftwareRasterizer.centerY,
				screenY[vA], screenY[vB], screenY[vC], sxA, sxB, sxC)) {
				Picking.keys[PickingState.flagB++] = key;
				hit = false;
			}
			// Screen-space winding test: A(0,0), B(10,0), C(0,10) gives -100 and is culled, while
			// the reverse order is kept.
			if((sxA - sxB) * (screenY[vC] - screenY[vB]) - (screenY[vA] - screenY[vB]) * (sxC - sxB) > 0) {
				faceClipped[face] = false;
				if(sxA >= 0 && sxB >= 0 && sxC >= 0 && sxA <= SoftwareRasterizer.clipWidth && sxB <= SoftwareRasterizer.clipWidth && sxC <= SoftwareRasterizer.clipWidth) {
					faceOutside[face] = false;
				} else {
					faceOutside[face] = true;
				}

				int bucket = (faceDepth[vA] + faceDepth[vB] + faceDepth[vC]) / 3 + depthBias;
				depthBuckets[bucket][bucketCounts[bucket]++] = face;
			}
		}
		// With no priorities, buckets are drawn deepest first, and faces within a bucket in the
		// order they were added.
		if(facePriorities == null) {
			for(int b = bucketLimit - 1; b >= 0; b--) {
				int count = bucketCounts[b];
				if(count > 0) {
					int[] faces = depthBuckets[b];
					for(int k = 0; k < count; k++) {
						drawFace(faces[k]);
					}
				}
			}
			return;
		}
		for(int b = 0; b < 12; b++) {
			priorityTotals[b] = 0;
			priorityWeightSums[b] = 0;
		}
		// Faces are spread into priority lists far to near; priorities 0..9 add their bucket to a
		// sum, while 10 and 11 record each face's bucket for interleaving. Every priority must be
		// 0..11.
		for(int b = bucketLimit - 1; b >= 0; b--) {
			int count = bucketCounts[b];
			if(count > 0) {
				int[] faces = depthBuckets[b];
				for(int k = 0; k < count; k++) {
					int face = faces[k];
					byte priority = facePriorities[face];
					int idx = priorityTotals[priority]++;
					priorityFaces[priority][idx] = face;
					if(priority < 10) {
						priorityWeightSums[priority] += b;
					} else if(priority == 10) {
						priorityOrder[idx] = b;
					} else {
						priority11Order[idx] = b;
					}
				}
			}
		}
		// Average bucket of priority 1 and 2 faces, or 0 when there are none: buckets 100 and 120
		// give 110. avg34 and avg68 do the same for priorities 3 and 4 and for 6 and 8.
		int avg12 = 0;
		if(priorityTotals[1] > 0 || priorityTotals[2] > 0) {
			avg12 = (priorityWeightSums[1] + priorityWeightSums[2]) / (priorityTotals[1] + priorityTotals[2]);
		}
		int avg34 = 0;
		if(priorityTotals[3] > 0 || priorityTotals[4] > 0) {
			avg34 = (priorityWeightSums[3] + priorityWeightSums[4]) / (priorityTotals[3] + priorityTotals[4]);
		}
		int avg68 = 0;
		if(priorityTotals[6] > 0 || priorityTotals[8] > 0) {
			avg68 = (priorityWeightSums[6] + priorityWeightSums[8]) / (priorityTotals[6] + priorityTotals[8]);
		}
		// Priority 10 and then priority 11 faces form one stream; nextWeight is the bucket of its
		// next face, or -1000 once it is empty.
		int pos = 0;
		int limit = priorityTotals[10];
		int[] list = priorityFaces[10];
		int[] orderList = priorityOrder;
		if(pos == limit) {
			pos = 0;
			limit = priorityTotals[11];
			list = priorityFaces[11];
			orderList = priority11Order;
		}
		int nextWeight;
		if(pos < limit) {
			nextWeight = orderList[pos];
		} else {
			nextWeight = -1000;
		}
		// Priorities 0..9 are drawn in order; before priorities 0, 3 and 5, stream faces deeper
		// than avg12, avg34 or avg68 go first. With avg12 110, a priority-10 face in bucket 150 is
		// drawn before all priority-0 faces and one in bucket 90 waits.
		for(int pr = 0; pr < 10; pr++) {
			while(pr == 0 && nextWeight > avg12) {
				drawFace(list[pos++]);
				// When the priority-10 list runs out the stream moves to priority 11; the list
				// comparison keeps it from switching again.
				if(pos == limit && list != priorityFaces[11]) {
					pos = 0;
					limit = priorityTotals[11];
					list = priorityFaces[11];
					orderList = priority11Order;
				}
				if(pos < limit) {
					nextWeight = orderList[pos];
				} else {
					nextWeight = -1000;
				}
			}
			while(pr == 3 && nextWeight > avg34) {
				drawFace(list[pos++]);
				if(pos == limit && list != priorityFaces[11]) {
					pos = 0;
					limit = priorityTotals[11];
					list = priorityFaces[11];
					orderList = priority11Order;
				}
				if(pos < limit) {
					nextWeight = orderList[pos];
				} else {
					nextWeight = -1000;
				}
			}
			while(pr == 5 && nextWeight > avg68) {
				drawFace(list[pos++]);
				if(pos == limit && list != priorityFaces[11]) {
					pos = 0;
					limit = priorityTotals[11];
					list = priorityFaces[11];
					orderList = priority11Order;
				}
				if(pos < limit) {
					nextWeight = orderList[pos];
				} else {
					nextWeight = -1000;
				}
			}
			int count = priorityTotals[pr];
			int[] faces = priorityFaces[pr];
			for(int k = 0; k < count; k++) {
				drawFace(faces[k]);
			}
		}
		// Stream faces not yet drawn go last, over everything else.
		while(nextWeight != -1000) {
			drawFace(list[pos++]);
			if(pos == limit && list != priorityFaces[11]) {
				pos = 0;
				list = priorityFaces[11];
				limit = priorityTotals[11];
				orderList = priority11Order;
			}
			if(pos < limit) {
				nextWeight = orderList[pos];
			} else {
				nextWeight = -1000;
			}
		}
	}

	/**
	 * Concatenates parts in order, skipping null ones. The first pass totals counts and decides
	 * which optional arrays are needed; the second copies faces, texture triangles and vertices,
	 * offsetting indices by the totals so far.
	 */
	private Model4(Model4[] parts, int count) {
		texturedFaceCount = 0;
		faceCount = 0;
		int hasPriorities = 0;
		int hasAlpha = 0;
		int hasTextureIds = 0;
		int hasTextureIndex = 0;
		vertexCount = 0;
		faceCount = 0;
		texturedFaceCount = 0;
		// -1 means no default priority taken yet: parts without priority arrays and defaults 0 and
		// 0 need no array, but defaults 0 and 5 force one.
		defaultPriority = -1;
		for(int pi = 0; pi < count; pi++) {
			Model4 part = parts[pi];
			if(part != null) {
				vertexCount += part.vertexCount;
				faceCount += part.faceCount;
				texturedFaceCount += part.texturedFaceCount;
				if(part.facePriorities != null) {
					hasPriorities = 1;
				} else {
					if(defaultPriority == -1) {
						defaultPriority = part.defaultPriority;
					}
					if(defaultPriority != part.defaultPriority) {
						hasPriorities = 1;
					}
				}
				hasAlpha |= part.faceAlpha == null ? 0 : 1;
				hasTextureIds |= part.faceTextureId == null ? 0 : 1;
				hasTextureIndex |= part.faceTextureIndex == null ? 0 : 1;
			}
		}

		vertexX = new int[vertexCount];
		vertexY = new int[vertexCount];
		vertexZ = new int[vertexCount];
		faceVertexA = new int[faceCount];
		faceVertexB = new int[faceCount];
		faceVertexC = new int[faceCount];
		faceColorA = new int[faceCount];
		faceColorB = new int[faceCount];
		faceColorC = new int[faceCount];
		if(hasPriorities != 0) {
			facePriorities = new byte[faceCount];
		}
		if(hasAlpha != 0) {
			faceAlpha = new byte[faceCount];
		}
		if(hasTextureIds != 0) {
			faceTextureId = new short[faceCount];
		}
		if(hasTextureIndex != 0) {
			faceTextureIndex = new byte[faceCount];
		}
		if(texturedFaceCount > 0) {
			texVertexA = new int[texturedFaceCount];
			texVertexB = new int[texturedFaceCount];
			texVertexC = new int[texturedFaceCount];
		}
		vertexCount = 0;
		faceCount = 0;
		texturedFaceCount = 0;
		for(int pi = 0; pi < count; pi++) {
			Model4 part = parts[pi];
			if(part != null) {
				for(int face = 0; face < part.faceCount; face++) {
					faceVertexA[faceCount] = part.faceVertexA[face] + vertexCount;
					faceVertexB[faceCount] = part.faceVertexB[face] + vertexCount;
					faceVertexC[faceCount] = part.faceVertexC[face] + vertexCount;
					faceColorA[faceCount] = part.faceColorA[face];
					faceColorB[faceCount] = part.faceColorB[face];
					faceColorC[faceCount] = part.faceColorC[face];
					if(hasPriorities != 0) {
						if(part.facePriorities != null) {
							facePriorities[faceCount] = part.facePriorities[face];
						} else {
							facePriorities[faceCount] = part.defaultPriority;
						}
					}
					// Faces of parts without alpha keep the new array's zero.
					if(hasAlpha != 0 && part.faceAlpha != null) {
						faceAlpha[faceCount] = part.faceAlpha[face];
					}
					if(hasTextureIds != 0) {
						if(part.faceTextureId != null) {
							faceTextureId[faceCount] = part.faceTextureId[face];
						} else {
							faceTextureId[faceCount] = -1;
						}
					}
					if(hasTextureIndex != 0) {
						if(part.faceTextureIndex == null || part.faceTextureIndex[face] == -1) {
							faceTextureIndex[faceCount] = -1;
						} else {
							// Texture indices move past the earlier parts' texture triangles:
							// index 1 after 3 earlier triangles becomes 4.
							faceTextureIndex[faceCount] = (byte) (part.faceTextureIndex[face] + texturedFaceCount);
						}
					}
					faceCount++;
				}

				for(int tex = 0; tex < part.texturedFaceCount; tex++) {
					texVertexA[texturedFaceCount] = part.texVertexA[tex] + vertexCount;
					texVertexB[texturedFaceCount] = part.texVertexB[tex] + vertexCount;
					texVertexC[texturedFaceCount] = part.texVertexC[tex] + vertexCount;
					texturedFaceCount++;
				}

				// Vertices are appended after this part's faces and texture triangles because
				// those offsets use vertexCount from before this part.
				for(int vi = 0; vi < part.vertexCount; vi++) {
					vertexX[vertexCount] = part.vertexX[vi];
					vertexY[vertexCount] = part.vertexY[vi];
					vertexZ[vertexCount] = part.vertexZ[vi];
					vertexCount++;
				}

			}
		}

	}
}
