/**
 * Unlit model: vertices, triangles with colour, texture, priority and alpha, the texture mapping
 * groups, and the vertex and face labels that animation frames address. Parts are merged into one
 * model, recoloured, moved and turned, then lit into a Model4 by build. As a scene entity it is
 * drawn lit with its own ambient and contrast.
 */
final class ModelMerger extends Entity {
	int vertexCount;
	int[] vertexX;
	int[] vertexY;
	int[] vertexZ;
	int faceCount;
	int[] faceVertexA;
	int[] faceVertexB;
	int[] faceVertexC;
	byte[] faceRenderTypes;
	byte[] facePriorities;
	byte[] faceAlpha;
	byte defaultPriority;
	short[] faceColors;
	short[] faceTextures;
	byte[] faceTextureGroups;
	int textureGroupCount;
	byte[] textureGroupTypes;
	short[] textureVertexA;
	short[] textureVertexB;
	short[] textureVertexC;
	private int[] vertexLabels;
	private int[] faceLabels;
	int[][] vertexGroups;
	int[][] faceGroups;
	VertexNormal[] vertexNormals;
	VertexNormal[] mergedNormals;
	FaceNormal[] faceNormals;
	short ambient;
	short contrast;
	private boolean prepared;

	ModelMerger() {
		// These defaults are the lighting used when the model is drawn as a scene entity.
		ambient = 64;
		contrast = 768;
	}

	/**
	 * Reads a model file. Layout: vertex count (u16), face count (u16), texture group count
	 * (u8), flags (u8: 1 render types, 2 face priorities, 4 face alpha, 8 face textures, 16
	 * vertex labels, 32 face labels), default priority (u8); then per vertex x, y, z (s16); per
	 * face the three vertex indices (u16) and the colour (u16); the optional per-face render
	 * type, priority, alpha (u8), texture (u16, 0 for none, else id + 1) and texture group (u8,
	 * 0 for none, else index + 1); per texture group its type (u8) and three vertex indices
	 * (u16); the optional vertex and face labels (u8).
	 */
	private ModelMerger(byte[] data) {
		// this() sets the default ambient and contrast.
		this();
		BitReader reader = new BitReader(data);
		vertexCount = reader.readUnsignedShort((byte) -121);
		faceCount = reader.readUnsignedShort((byte) -121);
		textureGroupCount = reader.readUnsignedByte(-1797813752);
		int flags = reader.readUnsignedByte(-1797813752);
		defaultPriority = (byte) reader.readUnsignedByte(-1797813752);
		vertexX = new int[vertexCount];
		vertexY = new int[vertexCount];
		vertexZ = new int[vertexCount];
		for (int v = 0; v < vertexCount; v++) {
			vertexX[v] = reader.readSignedShort(true);
			vertexY[v] = reader.readSignedShort(true);
			vertexZ[v] = reader.readSignedShort(true);
		}
		faceVertexA = new int[faceCount];
		faceVertexB = new int[faceCount];
		faceVertexC = new int[faceCount];
		faceColors = new short[faceCount];
		for (int f = 0; f < faceCount; f++) {
			faceVertexA[f] = reader.readUnsignedShort((byte) -121);
			faceVertexB[f] = reader.readUnsignedShort((byte) -121);
			faceVertexC[f] = reader.readUnsignedShort((byte) -121);
			faceColors[f] = (short) reader.readUnsignedShort((byte) -121);
		}
		if ((flags & 1) != 0) {
			faceRenderTypes = new byte[faceCount];
			for (int f = 0; f < faceCount; f++)
				faceRenderTypes[f] = (byte) reader.readUnsignedByte(-1797813752);
		}
		if ((flags & 2) != 0) {
			facePriorities = new byte[faceCount];
			for (int f = 0; f < faceCount; f++)
				facePriorities[f] = (byte) reader.readUnsignedByte(-1797813752);
		}
		if ((flags & 4) != 0) {
			faceAlpha = new byte[faceCount];
			for (int f = 0; f < faceCount; f++)
				faceAlpha[f] = (byte) reader.readUnsignedByte(-1797813752);
		}
		if ((flags & 8) != 0) {
			faceTextures = new short[faceCount];
			faceTextureGroups = new byte[faceCount];
			for (int f = 0; f < faceCount; f++) {
				// Stored as one more than the value, so 0 on disk becomes -1: no texture and no
				// texture group.
				faceTextures[f] = (short) (reader.readUnsignedShort((byte) -121) - 1);
				faceTextureGroups[f] = (byte) (reader.readUnsignedByte(-1797813752) - 1);
			}
		}
		// Texture groups are always read; no flag guards them.
		textureGroupTypes = new byte[textureGroupCount];
		textureVertexA = new short[textureGroupCount];
		textureVertexB = new short[textureGroupCount];
		textureVertexC = new short[textureGroupCount];
		for (int g = 0; g < textureGroupCount; g++) {
			textureGroupTypes[g] = (byte) reader.readUnsignedByte(-1797813752);
			textureVertexA[g] = (short) reader.readUnsignedShort((byte) -121);
			textureVertexB[g] = (short) reader.readUnsignedShort((byte) -121);
			textureVertexC[g] = (short) reader.readUnsignedShort((byte) -121);
		}
		if ((flags & 16) != 0) {
			vertexLabels = new int[vertexCount];
			for (int v = 0; v < vertexCount; v++)
				vertexLabels[v] = reader.readUnsignedByte(-1797813752);
		}
		if ((flags & 32) != 0) {
			faceLabels = new int[faceCount];
			for (int f = 0; f < faceCount; f++)
				faceLabels[f] = reader.readUnsignedByte(-1797813752);
		}
	}

	/**
	 * Merges the first count parts (null parts are skipped) into one model.
	 */
	ModelMerger(ModelMerger[] parts, int count) {
		this();
		boolean renderTypes = false;
		boolean priorities = false;
		boolean alpha = false;
		boolean textures = false;
		boolean vertexLabelled = false;
		boolean faceLabelled = false;
		// -1 means that no default has been seen yet.
		defaultPriority = -1;
		for (int i = 0; i < count; i++) {
			ModelMerger part = parts[i];
			if (part == null)
				continue;
			vertexCount += part.vertexCount;
			faceCount += part.faceCount;
			textureGroupCount += part.textureGroupCount;
			renderTypes |= part.faceRenderTypes != null;
			alpha |= part.faceAlpha != null;
			textures |= part.faceTextures != null;
			vertexLabelled |= part.vertexLabels != null;
			faceLabelled |= part.faceLabels != null;
			// Per-face priorities are needed when any part has them or the parts' defaults differ,
			// e.g. defaults 5 and 7.
			if (part.facePriorities != null)
				priorities = true;
			else if (defaultPriority == -1)
				defaultPriority = part.defaultPriority;
			else if (defaultPriority != part.defaultPriority)
				priorities = true;
		}
		vertexX = new int[vertexCount];
		vertexY = new int[vertexCount];
		vertexZ = new int[vertexCount];
		faceVertexA = new int[faceCount];
		faceVertexB = new int[faceCount];
		faceVertexC = new int[faceCount];
		faceColors = new short[faceCount];
		if (renderTypes)
			faceRenderTypes = new byte[faceCount];
		if (priorities)
			facePriorities = new byte[faceCount];
		if (alpha)
			faceAlpha = new byte[faceCount];
		if (textures) {
			faceTextures = new short[faceCount];
			faceTextureGroups = new byte[faceCount];
		}
		if (vertexLabelled)
			vertexLabels = new int[vertexCount];
		if (faceLabelled)
			faceLabels = new int[faceCount];
		textureGroupTypes = new byte[textureGroupCount];
		textureVertexA = new short[textureGroupCount];
		textureVertexB = new short[textureGroupCount];
		textureVertexC = new short[textureGroupCount];
		int vertexBase = 0;
		int faceBase = 0;
		int groupBase = 0;
		for (int i = 0; i < count; i++) {
			ModelMerger part = parts[i];
			if (part == null)
				continue;
			for (int v = 0; v < part.vertexCount; v++) {
				vertexX[vertexBase + v] = part.vertexX[v];
				vertexY[vertexBase + v] = part.vertexY[v];
				vertexZ[vertexBase + v] = part.vertexZ[v];
				if (vertexLabelled)
					vertexLabels[vertexBase + v] = part.vertexLabels == null ? 0 : part.vertexLabels[v];
			}
			for (int f = 0; f < part.faceCount; f++) {
				int face = faceBase + f;
				// Vertex indices are moved past the earlier parts' vertices, e.g. vertex 3 of a
				// part following 100 vertices becomes 103.
				faceVertexA[face] = part.faceVertexA[f] + vertexBase;
				faceVertexB[face] = part.faceVertexB[f] + vertexBase;
				faceVertexC[face] = part.faceVertexC[f] + vertexBase;
				faceColors[face] = part.faceColors[f];
				if (renderTypes && part.faceRenderTypes != null)
					faceRenderTypes[face] = part.faceRenderTypes[f];
				if (priorities)
					facePriorities[face] = part.facePriorities == null ? part.defaultPriority
							: part.facePriorities[f];
				if (alpha && part.faceAlpha != null)
					faceAlpha[face] = part.faceAlpha[f];
				if (textures) {
					if (part.faceTextures == null) {
						// Faces of parts without textures are marked untextured.
						faceTextures[face] = -1;
						faceTextureGroups[face] = -1;
					} else {
						faceTextures[face] = part.faceTextures[f];
						// A texture group index is moved past the earlier parts' groups; -1 (none)
						// stays -1.
						faceTextureGroups[face] = part.faceTextureGroups[f] == -1 ? -1
								: (byte) (part.faceTextureGroups[f] + groupBase);
					}
				}
				if (faceLabelled)
					faceLabels[face] = part.faceLabels == null ? 0 : part.faceLabels[f];
			}
			for (int g = 0; g < part.textureGroupCount; g++) {
				textureGroupTypes[groupBase + g] = part.textureGroupTypes[g];
				textureVertexA[groupBase + g] = (short) (part.textureVertexA[g] + vertexBase);
				textureVertexB[groupBase + g] = (short) (part.textureVertexB[g] + vertexBase);
				textureVertexC[groupBase + g] = (short) (part.textureVertexC[g] + vertexBase);
			}
			vertexBase += part.vertexCount;
			faceBase += part.faceCount;
			groupBase += part.textureGroupCount;
		}
		// With no part merged, the default priority is 0.
		if (defaultPriority == -1)
			defaultPriority = 0;
	}

	/**
	 * Copy of source. Arrays flagged shared are the source's own; the others are copied, so the
	 * copy can be moved, recoloured, retextured or faded without touching the source.
	 */
	ModelMerger(ModelMerger source, boolean shareVertices, boolean shareColours, boolean shareTextures,
			boolean shareAlpha) {
		vertexCount = source.vertexCount;
		faceCount = source.faceCount;
		textureGroupCount = source.textureGroupCount;
		if (shareVertices) {
			vertexX = source.vertexX;
			vertexY = source.vertexY;
			vertexZ = source.vertexZ;
		} else {
			vertexX = (int[]) source.vertexX.clone();
			vertexY = (int[]) source.vertexY.clone();
			vertexZ = (int[]) source.vertexZ.clone();
		}
		faceColors = shareColours ? source.faceColors : (short[]) source.faceColors.clone();
		// An absent texture or alpha array stays null even when not shared.
		if (shareTextures || source.faceTextures == null)
			faceTextures = source.faceTextures;
		else
			faceTextures = (short[]) source.faceTextures.clone();
		if (shareAlpha || source.faceAlpha == null)
			faceAlpha = source.faceAlpha;
		else
			faceAlpha = (byte[]) source.faceAlpha.clone();
		// Face vertices, labels, groups and normals are always shared, so mirror on a copy also
		// reorders the source's faces.
		faceVertexA = source.faceVertexA;
		faceVertexB = source.faceVertexB;
		faceVertexC = source.faceVertexC;
		faceRenderTypes = source.faceRenderTypes;
		facePriorities = source.facePriorities;
		defaultPriority = source.defaultPriority;
		faceTextureGroups = source.faceTextureGroups;
		textureGroupTypes = source.textureGroupTypes;
		textureVertexA = source.textureVertexA;
		textureVertexB = source.textureVertexB;
		textureVertexC = source.textureVertexC;
		vertexLabels = source.vertexLabels;
		faceLabels = source.faceLabels;
		vertexGroups = source.vertexGroups;
		faceGroups = source.faceGroups;
		prepared = source.prepared;
		vertexNormals = source.vertexNormals;
		mergedNormals = source.mergedNormals;
		faceNormals = source.faceNormals;
		ambient = source.ambient;
		contrast = source.contrast;
	}

	/**
	 * Model of the given id in the archive, or null while its file is not there.
	 */
	static final ModelMerger load(Archive archive, int id, int guard) {
		byte[] data = archive.getData(id, 18808);
		if (data == null)
			return null;
		return new ModelMerger(data);
	}

	/**
	 * Every face of exactly the colour from is changed; normals are kept.
	 */
	final void recolor(short from, short to) {
		for (int f = 0; f < faceCount; f++) {
			if (faceColors[f] == from)
				faceColors[f] = to;
		}
	}

	final void retexture(short from, short to) {
		// A model without textures is left as it is.
		if (faceTextures == null)
			return;
		for (int f = 0; f < faceCount; f++) {
			if (faceTextures[f] == from)
				faceTextures[f] = to;
		}
	}

	final void translate(int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			vertexX[v] += x;
			vertexY[v] += y;
			vertexZ[v] += z;
		}
		// Normals no longer fit the moved vertices, so they are dropped and rebuilt by the next
		// computeNormals.
		dropNormals();
	}

	/**
	 * Turns about the x axis by pitch, then the y axis by yaw, then the z axis by roll; angles
	 * in 2048ths of a turn.
	 */
	final void rotate(int pitch, int yaw, int roll) {
		for (int v = 0; v < vertexCount; v++) {
			if (pitch != 0) {
				// Tables hold 65536 as 1.0 (hence >> 16); the mask wraps angles, e.g. -1 to 2047,
				// and 512 is a quarter turn.
				int sin = SoftwareRasterizer.sinTable[pitch & 0x7ff];
				int cos = SoftwareRasterizer.cosTable[pitch & 0x7ff];
				// The new y goes into a temporary so that z is computed from the old y.
				int y = vertexY[v] * cos - vertexZ[v] * sin >> 16;
				vertexZ[v] = vertexY[v] * sin + vertexZ[v] * cos >> 16;
				vertexY[v] = y;
			}
			if (yaw != 0) {
				int sin = SoftwareRasterizer.sinTable[yaw & 0x7ff];
				int cos = SoftwareRasterizer.cosTable[yaw & 0x7ff];
				int x = vertexZ[v] * sin + vertexX[v] * cos >> 16;
				vertexZ[v] = vertexZ[v] * cos - vertexX[v] * sin >> 16;
				vertexX[v] = x;
			}
			if (roll != 0) {
				int sin = SoftwareRasterizer.sinTable[roll & 0x7ff];
				int cos = SoftwareRasterizer.cosTable[roll & 0x7ff];
				int x = vertexY[v] * sin + vertexX[v] * cos >> 16;
				vertexY[v] = vertexY[v] * cos - vertexX[v] * sin >> 16;
				vertexX[v] = x;
			}
		}
		dropNormals();
	}

	/**
	 * Turns about the vertical axis by angle (2048ths of a turn).
	 */
	final void rotate(int angle) {
		rotate(0, angle, 0);
	}

	/**
	 * Scales each axis by its factor in 128ths; 128 leaves the axis as it is.
	 */
	final void scale(int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			// Integer division truncates toward zero, e.g. x 200 at factor 64 gives 100, and -3 at
			// 64 gives -1.
			vertexX[v] = vertexX[v] * x / 128;
			vertexY[v] = vertexY[v] * y / 128;
			vertexZ[v] = vertexZ[v] * z / 128;
		}
		dropNormals();
	}

	final void rotateQuarter() {
		for (int v = 0; v < vertexCount; v++) {
			int x = vertexX[v];
			// (x, z) becomes (z, -x), e.g. (1, 0) becomes (0, -1).
			vertexX[v] = vertexZ[v];
			vertexZ[v] = -x;
		}
		dropNormals();
	}

	final void rotateHalf() {
		for (int v = 0; v < vertexCount; v++) {
			vertexX[v] = -vertexX[v];
			vertexZ[v] = -vertexZ[v];
		}
		dropNormals();
	}

	final void rotateThreeQuarter() {
		for (int v = 0; v < vertexCount; v++) {
			int z = vertexZ[v];
			vertexZ[v] = vertexX[v];
			vertexX[v] = -z;
		}
		dropNormals();
	}

	/**
	 * Mirrors along z. The vertex order of each face is reversed so faces keep facing outwards.
	 */
	final void mirror() {
		for (int v = 0; v < vertexCount; v++)
			vertexZ[v] = -vertexZ[v];
		for (int f = 0; f < faceCount; f++) {
			int a = faceVertexA[f];
			// Swapping A and C reverses the winding that mirroring the z axis flipped.
			faceVertexA[f] = faceVertexC[f];
			faceVertexC[f] = a;
		}
		dropNormals();
	}

	private final void dropNormals() {
		vertexNormals = null;
		mergedNormals = null;
		faceNormals = null;
	}

	/**
	 * Groups the vertices and faces by label, once: vertexGroups[label] lists the vertices with
	 * that label, faceGroups[label] the faces.
	 */
	final void prepare() {
		if (prepared)
			return;
		prepared = true;
		vertexGroups = group(vertexLabels, vertexCount);
		faceGroups = group(faceLabels, faceCount);
	}

	/**
	 * Returns null when there are no labels; labels must be non-negative.
	 */
	private static final int[][] group(int[] labels, int count) {
		if (labels == null)
			return null;
		int max = 0;
		for (int i = 0; i < count; i++) {
			if (labels[i] > max)
				max = labels[i];
		}
		// A counting sort: first count each label, then fill the groups in vertex or face order.
		int[] sizes = new int[max + 1];
		for (int i = 0; i < count; i++)
			sizes[labels[i]]++;
		int[][] groups = new int[max + 1][];
		for (int label = 0; label <= max; label++) {
			groups[label] = new int[sizes[label]];
			// The counts are reused as fill positions from here on.
			sizes[label] = 0;
		}
		for (int i = 0; i < count; i++)
			groups[labels[i]][sizes[labels[i]]++] = i;
		return groups;
	}

	/**
	 * Face normals of the flat-shaded faces and, for the smooth ones, vertex normals summed over
	 * the faces around each vertex. magnitude counts the faces summed.
	 */
	final void computeNormals() {
		// Computed once; dropNormals makes the next call compute them anew.
		if (vertexNormals != null)
			return;
		vertexNormals = new VertexNormal[vertexCount];
		for (int v = 0; v < vertexCount; v++)
			vertexNormals[v] = new VertexNormal();
		for (int f = 0; f < faceCount; f++) {
			int a = faceVertexA[f];
			int b = faceVertexB[f];
			int c = faceVertexC[f];
			int abX = vertexX[b] - vertexX[a];
			int abY = vertexY[b] - vertexY[a];
			int abZ = vertexZ[b] - vertexZ[a];
			int acX = vertexX[c] - vertexX[a];
			int acY = vertexY[c] - vertexY[a];
			int acZ = vertexZ[c] - vertexZ[a];
			// The cross product of AB and AC, its direction set by the face's winding.
			int nx = abY * acZ - acY * abZ;
			int ny = abZ * acX - acZ * abX;
			int nz = abX * acY - acX * abY;
			// Large products are scaled down until they fit before squaring.
			while (nx > 8192 || ny > 8192 || nz > 8192 || nx < -8192 || ny < -8192 || nz < -8192) {
				nx >>= 1;
				ny >>= 1;
				nz >>= 1;
			}
			int length = (int) Math.sqrt(nx * nx + ny * ny + nz * nz);
			// A degenerate face has length 0; 1 prevents division by zero.
			if (length <= 0)
				length = 1;
			// Normalised to length 256.
			nx = nx * 256 / length;
			ny = ny * 256 / length;
			nz = nz * 256 / length;
			byte renderType = faceRenderTypes == null ? 0 : faceRenderTypes[f];
			// Type 0 faces are smooth and add to their vertices; type 1 faces get a normal of
			// their own; other types get neither.
			if (renderType == 0) {
				add(vertexNormals[a], nx, ny, nz);
				add(vertexNormals[b], nx, ny, nz);
				add(vertexNormals[c], nx, ny, nz);
			} else if (renderType == 1) {
				if (faceNormals == null)
					faceNormals = new FaceNormal[faceCount];
				FaceNormal normal = faceNormals[f] = new FaceNormal();
				normal.x = nx;
				normal.y = ny;
				normal.z = nz;
			}
		}
		for (int v = 0; v < vertexCount; v++) {
			// A vertex used by no smooth face gets magnitude 1, so magnitude is never 0.
			if (vertexNormals[v].magnitude == 0)
				vertexNormals[v].magnitude = 1;
		}
	}

	private static final void add(VertexNormal normal, int x, int y, int z) {
		normal.x += x;
		normal.y += y;
		normal.z += z;
		normal.magnitude++;
	}

	/**
	 * Computes what lighting needs, so the model can be drawn lit as a scene entity with its own
	 * ambient and contrast.
	 */
	final void applyLighting() {
		computeNormals();
		prepare();
	}

	/**
	 * Lit model: ambient light, contrast and the light direction.
	 */
	final Model4 build(int ambient, int contrast, int lightX, int lightY, int lightZ) {
		return new Model4(this, ambient, contrast, lightX, lightY, lightZ);
	}

	/**
	 * Copy sharing everything, used for a shadow-casting instance of a cached model.
	 */
	final ModelMerger withShadow() {
		return new ModelMerger(this, true, true, true, true);
	}

	/**
	 * Copy whose vertices follow the terrain under it: each vertex is raised by the height of
	 * heights (or, for surfaceType 2, the mean with the second grid) at its position minus the
	 * height at the centre (x, z). surfaceValue bounds the vertices moved: only those below it
	 * follow. The copy always owns its vertices.
	 */
	final ModelMerger fitToTerrain(int surfaceType, int surfaceValue, int[][] heights, int[][] otherHeights,
			int x, int centreHeight, int z, boolean shareColours, boolean shareTextures) {
		// The copy always owns its vertices, while alpha stays shared.
		ModelMerger copy = new ModelMerger(this, false, shareColours, shareTextures, true);
		int base = heightAt(heights, otherHeights, surfaceType, x, z);
		for (int v = 0; v < vertexCount; v++) {
			// Vertices with y below -surfaceValue stay where they are; with surfaceValue 0 or less
			// every vertex follows.
			if (surfaceValue > 0 && copy.vertexY[v] < -surfaceValue)
				continue;
			int height = heightAt(heights, otherHeights, surfaceType, x + vertexX[v], z + vertexZ[v]);
			copy.vertexY[v] += height - base;
		}
		copy.dropNormals();
		return copy;
	}

	private static final int heightAt(int[][] heights, int[][] otherHeights, int surfaceType, int x, int z) {
		// Tiles are 128 units wide, e.g. x 300 lies in tile 2 at fraction 44.
		int tileX = x >> 7;
		int tileZ = z >> 7;
		// Outside the grid, or on its last row or column where there is no next tile, the height
		// is 0.
		if (tileX < 0 || tileZ < 0 || tileX + 1 >= heights.length || tileZ + 1 >= heights[0].length)
			return 0;
		int fracX = x & 127;
		int fracZ = z & 127;
		// Bilinear interpolation, e.g. corner heights 0 and 128 give 64 at fraction 64.
		int north = heights[tileX][tileZ] * (128 - fracX) + heights[tileX + 1][tileZ] * fracX >> 7;
		int south = heights[tileX][tileZ + 1] * (128 - fracX) + heights[tileX + 1][tileZ + 1] * fracX >> 7;
		int height = north * (128 - fracZ) + south * fracZ >> 7;
		if (surfaceType == 2 && otherHeights != null)
			height = height + heightAt(otherHeights, null, 1, x, z) >> 1;
		return height;
	}

	final void draw(int rotation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int x, int y, int z,
			long uid) {
		// A lit model is built anew on every draw, with the light from (-50, -10, -50).
		build(ambient, contrast, -50, -10, -50).draw(rotation, pitchSine, pitchCosine, yawSine, yawCosine, x, y,
				z, uid);
	}
}
