/**
 * Holds one definition decoded from an opcode stream and turns it into built models that are
 * cached under cacheKey. decodeAll reads opcode bytes until a zero and hands each to readField,
 * which fills part ids, recolor and retexture pairs, scaling and flags, and an optional redirect
 * table in stackIds. When stackIds is set, getTarget picks another definition through IdLookup or
 * VarStore, and buildModel, buildAlt and isReady all follow that choice. Otherwise the build
 * methods load each part, merge and recolor the parts, build the model and store it un-animated
 * before applying frames. Static helpers shift a tile column down one plane, resolve archive
 * layers and flush pending data.
 */
final class ModelDefinition extends PacketHandler {
    /**
     * Counters such as this one are only incremented by the matching method and are read nowhere
     * in this class.
     */
    static int lookCount;
    /**
     * Part ids read by opcode 60 and merged by buildAlt; while it is null, buildAlt returns null
     * for a definition without redirects.
     */
    private int[] alternateIds;
    /**
     * Index into VarStore.values used to choose a redirect slot; 65535 in the stream and the
     * constructor default both become -1, meaning absent.
     */
    private int primaryIndex;
    /**
     * Assigned before the static block runs, because field initializers and static blocks run in
     * textual order, so activeLabel receives this value.
     */
    private static GameException useLabel = StringDecoder.encodeString((byte) 86, "Use");
    private int spreadX;
    int tileW;
    int tileH;
    int labelId;
    short maxHeight;
    static int checkCount;
    /**
     * Part ids read by opcode 1; buildModel checks, loads and merges one part per entry.
     */
    private int[] locIds;
    int animDefault;
    static int initCount;
    static KeyHolder keyHolder;
    static int classifyCount;
    int detail;
    /**
     * Redirect table from opcode 106 or 118 with count+2 entries: count+1 ids read from the
     * stream, then a final default id that is -1 for opcode 106.
     */
    int[] stackIds;
    boolean isVisible;
    private int scaleBase;
    static int loadCount;
    private int spreadZ;
    /**
     * Link id passed to IdLookup.resolve to choose a redirect slot; 65535 in the stream becomes
     * -1, and then primaryIndex is used instead.
     */
    private int rawLinkId;
    /**
     * Key under which built models are stored in ModelCache.models and UnknownCache.models;
     * readField overwrites it with -126 only when resetKey is true.
     */
    int cacheKey;
    boolean hasAlpha;
    /**
     * Retexture sources from opcode 41, paired index by index with colorsA.
     */
    private short[] vertexX;
    int fallbackId;
    static GameException activeLabel;
    int blendMode;
    private short[] colorsB;
    int offsetY;
    static int wrapCount;
    private short[] colorsA;
    boolean isFlat;
    int texture;
    static int flipCount;
    static int spareCount = 0;
    int varyCount;
    static int opCount;
    static int enterCount;
    /**
     * Recolor sources from opcode 40; the target is colorsB[i] unless alphaData has an entry at i,
     * which replaces it through ModelDecoder.colorTable.
     */
    private short[] colorsFrom;
    static int updateCount;
    boolean isSolid;
    private int rotation;
    static int dispatchCount;
    /** The packet 7 entry packet 122 picked (Inventory.cache). */
    static BitReader selectedModel;
    int frameIndex;
    GameException[] slots;
    short animSpeed;
    private byte[] alphaData;
    GameException originLabel;

    /**
     * Returns the definition this one redirects to, or null when the chosen id and the default are
     * both -1. The slot comes from IdLookup when rawLinkId is set, otherwise from
     * VarStore.values[primaryIndex]. Both build methods pass 674 (4 ^ 0x2a6 and 0 ^ 0x2a2).
     */
    final ModelDefinition getTarget(int key) {
	try {
	    enterCount++;
	    int slot = -1;
	    if (rawLinkId != -1) {
		slot = IdLookup.resolve(key ^ 0xfffffd10, rawLinkId);
		if (client.flowFlag && primaryIndex != -1)
		    slot = VarStore.values[primaryIndex];
	    } else if (primaryIndex != -1)
		slot = VarStore.values[primaryIndex];
	    // For 674, the key both build methods pass, this discarded classify call is skipped.
	    if (key != 674)
		classify(121, false);
	    // The last entry is reserved for the default, so valid slots run from 0 to length-2; for
	    // length 4 a slot of 3, a negative slot or a -1 entry all fall back to stackIds[3].
	    if (slot < 0 || slot >= stackIds.length - 1 || stackIds[slot] == -1) {
		int last = stackIds[-1 + stackIds.length];
		if (last == -1)
		    return null;
		return RedirectTypes.forId(false, last);
	    }
	    return RedirectTypes.forId(false, stackIds[slot]);
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    "sj.G(" + key + ')');
	}
    }

    /**
     * Maps a code to a small number. Whenever OperatorHelper.slotCount is 1 the result is 7,
     * whatever the code. Otherwise classify(38, x) gives 2, and an unknown code such as 121 gives
     * -114 with flag false and 0 with flag true.
     */
    final static int classify(int code, boolean flag) {
	try {
	    classifyCount++;
	    if (OperatorHelper.slotCount == 1)
		return 7;
	    switch (code) {
	    case 69:
		// With flowFlag set, 69 falls through and gives the same 1 as 77.
		if (!client.flowFlag)
		    return 6;
		// falls through
	    case 77:
		return 1;
	    case 38:
		return 2;
	    case 16:
		return 3;
	    case 161:
		return 4;
	    case 191:
		return 5;
	    default:
		if (!flag)
		    return -114;
		return 0;
	    }
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.D(" + code + ',' + flag + ')'));
	}
    }

    /**
     * Only group 4 proceeds, and nested calls pass that group on. The merged, recolored model is
     * built once and cached by cacheKey, then animated with one or two frames or copied.
     */
    final Camera3 buildModel(FrameTable frameA, int group,
	    int f1, int f2, FrameTable frameB) {
	boolean flag = client.flowFlag;
	try {
	    if (group != 4)
		return null;
	    lookCount++;
	    if (stackIds != null) {
		ModelDefinition other = getTarget(group ^ 0x2a6);
		if (other == null)
		    return null;
		return (other.buildModel(frameA, group, f1, f2, frameB));
	    }
	    Camera3 model = ((Camera3)
		    ModelCache.models.get(cacheKey, (byte) 99));
	    if (model == null) {
		// Every part file must be ready before any is loaded; otherwise null is returned and
		// nothing is cached, so a later call repeats the check.
		boolean missing = false;
		// with the flag set, each loop runs its body once before testing the bound
		for (int idx = 0; (flag && idx == 0) || locIds.length > idx;
		     idx++) {
		    // With group 4 this argument is -14250, the same value buildAlt passes when its tag is
		    // 0.
		    if (!Archives.primaryCache.isFileReady(group - 14254, locIds[idx], 0))
			missing = true;
		}
		if (missing)
		    return null;
		ModelMerger[] merges
			= new ModelMerger[locIds.length];
		for (int k = 0; (flag && k == 0) || ~locIds.length < ~k; k++)
		    merges[k] = ModelMerger.load(Archives.primaryCache, locIds[k], 0);
		ModelMerger merged;
		// A single part is used as is; several parts are combined into one ModelMerger.
		if (merges.length == 1) {
		    merged = merges[0];
		    if (flag)
			merged = new ModelMerger(merges, merges.length);
		} else
		    merged = new ModelMerger(merges, merges.length);
		if (colorsFrom != null) {
		    for (int i = 0;
			 (flag && i == 0) || i < colorsFrom.length; i++) {
			// alphaData may be shorter than colorsFrom; for example, with three recolors and one
			// alpha byte, only index 0 takes its target from colorTable, and indices 1 and 2 use
			// colorsB.
			if (alphaData == null
			    || i >= alphaData.length) {
			    merged.recolor(colorsFrom[i],
				     colorsB[i]);
			    if (flag)
				merged.recolor(colorsFrom[i],
					 ModelDecoder
					     .colorTable[alphaData[i] & 0xff]);
			} else
			    merged.recolor(colorsFrom[i],
				     ModelDecoder
					 .colorTable[(alphaData[i]
					      & 0xff)]);
		    }
		}
		if (vertexX != null) {
		    for (int i = 0;
			 (flag && i == 0) || i < vertexX.length; i++)
			merged.retexture(vertexX[i], colorsA[i]);
		}
		// rotation and scaleBase shift the fixed base values; scaleBase is 5 times a signed byte,
		// so a byte of 4 gives 850 + 20 = 870.
		model = merged.build(64 + rotation, 850 + scaleBase, -30, -50,
				 -30);
		// The stored model has no frames applied, so each later call starts from the same base and
		// animates it anew.
		ModelCache.models.put(0, cacheKey, model);
	    }
	    Camera3 result;
	    // Two frames are blended using both frame indices; with one frame only that frame's index
	    // is used.
	    if (frameA != null && frameB != null)
		result = frameA.applyBlended(frameB, f2, model, 106, f1);
	    else if (frameA != null && !flag)
		result = frameA.animate(model, f1, (byte) -12);
	    else if (frameB != null && !flag)
		result = frameB.animate(model, f2, (byte) -12);
	    else {
		result = model.copy(true, true);
		if (flag)
		    result
			= frameA.applyBlended(frameB, f2, model, 106, f1);
	    }
	    // 128 is the constructor default, so moveTo runs only after opcode 97 or 98 changed a
	    // value.
	    if (spreadX != 128 || spreadZ != 128)
		result.moveTo(spreadX, spreadZ, spreadX);
	    return result;
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.F(" + ((frameA != null)
				    ? "{...}" : "null")
		     + ',' + group + ',' + f1 + ',' + f2 + ',' + ((frameB == null)
								      ? null
								      : "{...}")
		        + ')'));
	}
    }

    /**
     * A zero opcode ends the record; readField gets resetKey false, so cacheKey is left alone
     * while decoding.
     */
    final void decodeAll(int tag, BitReader reader) {
	boolean flag = client.flowFlag;
	try {
	    if (tag != 13404)
		classify(60, false);
	    wrapCount++;
	    for (;;) {
		int op = reader.readUnsignedByte(-1797813752);
		if (op == 0)
		    break;
		readField(op, false, reader);
		if (flag)
		    break;
	    }
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.B(" + tag + ',' + (reader == null
					    ? "null" : "{...}")
		     + ')'));
	}
    }

    /**
     * Returns null unless tag is 24300; nameA picks an index in the archive, nameB a slot inside
     * it, and both go to TextureCache.load.
     */
    static final Shapes[] buildLayers(GameException nameA,
	    GameException nameB, Archive archive, int tag) {
	try {
	    if (tag != 24300)
		return null;
	    int index = archive.readIndex(74, nameA);
	    int groupId = archive.readSlot(nameB, -97, index);
	    opCount++;
	    return TextureCache.load(groupId, index, archive, (byte) 114);
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.K(" + ((nameA != null)
				    ? "{...}" : "null")
		     + ',' + ((nameB == null)
			      ? null : "{...}")
		     + ',' + (archive != null
			      ? "{...}" : "null")
		     + ',' + tag + ')'));
	}
    }

    /**
     * Lowers the tile column at (x, y) by one plane: the tiles in planes 1 to 3 move to planes 0
     * to 2 and their plane numbers drop by one. The old plane-0 tile is kept as the overlay of the
     * new bottom tile, and plane 3 is emptied.
     */
    static final void shiftTile(int x, int y) {
	Tile saved = Scene2.regionDefs[0][x][y];
	for (int layer = 0; layer < 3; layer++) {
	    Tile tile = (Scene2.regionDefs[layer][x][y]
		    = Scene2.regionDefs[layer + 1][x][y]);
	    if (tile != null) {
		tile.plane--;
		// ~k > ~objectCount is the same test as k < objectCount.
		for (int k = 0; ~k > ~tile.objectCount; k++) {
		    ChatArchive archive
			    = tile.objects[k];
		    // Only objects whose uid has bits 29-30 equal to 2 and whose origin is this tile are
		    // lowered, so each is lowered from its origin tile only.
		    if ((archive.uid >> 29 & 3L) == 2L
			&& archive.tileX == x
			&& y == archive.tileY)
			archive.plane--;
		}
	    }
	}
	// A bottom tile is created when plane 1 was empty, so the saved tile still has a holder.
	if (Scene2.regionDefs[0][x][y] == null)
	    Scene2.regionDefs[0][x][y] = new Tile(0, x, y);
	Scene2.regionDefs[0][x][y].overlay = saved;
	Scene2.regionDefs[3][x][y] = null;
    }

    /**
     * Applies one opcode's payload; opcodes not listed here read no bytes.
     */
    private final void readField(int opcode, boolean resetKey,
				 BitReader reader) {
	try {
	    if (opcode == 1) {
		int count = reader.readUnsignedByte(-1797813752);
		locIds = new int[count];
		for (int idx = 0; count > idx; idx++)
		    locIds[idx] = reader.readUnsignedShort((byte) -113);
	    } else if (opcode == 2) {
		originLabel = reader.readCString(2);
	    } else if (opcode == 12) {
		varyCount = reader.readUnsignedByte(-1797813752);
	    } else if (opcode == 13) {
		labelId = reader.readUnsignedShort((byte) -104);
	    } else if (opcode == 14) {
		tileW = reader.readUnsignedShort((byte) -124);
	    } else if (opcode == 15) {
		fallbackId = reader.readUnsignedShort((byte) -104);
	    } else if (opcode == 16) {
		frameIndex = reader.readUnsignedShort((byte) -128);
	    } else if (opcode == 17) {
		tileW = reader.readUnsignedShort((byte) -109);
		animDefault = reader.readUnsignedShort((byte) -118);
		texture = reader.readUnsignedShort((byte) -98);
		tileH = reader.readUnsignedShort((byte) -128);
	    } else if (opcode >= 30 && opcode < 35) {
		// Opcodes 30 to 34 fill slots[0] to slots[4]; a value equal, ignoring case, to
		// HiddenText.hiddenOption is stored as null.
		slots[opcode - 30] = reader.readCString(2);
		if (slots[opcode - 30].equalsIgnoreCase(HiddenText.hiddenOption, 40))
		    slots[opcode - 30] = null;
	    } else if (opcode == 40) {
		int count = reader.readUnsignedByte(-1797813752);
		colorsFrom = new short[count];
		colorsB = new short[count];
		for (int i = 0; count > i; i++) {
		    colorsFrom[i] = ((short)
				     reader.readUnsignedShort((byte) -111));
		    colorsB[i] = ((short)
				  reader.readUnsignedShort((byte) -98));
		}
	    } else if (opcode == 41) {
		int count = reader.readUnsignedByte(-1797813752);
		vertexX = new short[count];
		colorsA = new short[count];
		for (int i = 0; i < count; i++) {
		    vertexX[i] = ((short)
				  reader.readUnsignedShort((byte) -111));
		    colorsA[i] = ((short)
				  reader.readUnsignedShort((byte) -102));
		}
	    } else if (opcode == 42) {
		int count = reader.readUnsignedByte(-1797813752);
		alphaData = new byte[count];
		for (int i = 0; count > i; i++)
		    alphaData[i] = reader.readByte(-16933672);
	    } else if (opcode == 60) {
		int count = reader.readUnsignedByte(-1797813752);
		alternateIds = new int[count];
		for (int i = 0; count > i; i++)
		    alternateIds[i] = reader.readUnsignedShort((byte) -108);
	    } else if (opcode == 93) {
		isVisible = false;
	    } else if (opcode == 95) {
		offsetY = reader.readUnsignedShort((byte) -127);
	    } else if (opcode == 97) {
		spreadX = reader.readUnsignedShort((byte) -113);
	    } else if (opcode == 98) {
		spreadZ = reader.readUnsignedShort((byte) -117);
	    } else if (opcode == 99) {
		hasAlpha = true;
	    } else if (opcode == 100) {
		rotation = reader.readByte(-16933672);
	    } else if (opcode == 101) {
		scaleBase = 5 * reader.readByte(-16933672);
	    } else if (opcode == 102) {
		blendMode = reader.readUnsignedShort((byte) -107);
	    } else if (opcode == 103) {
		detail = reader.readUnsignedShort((byte) -115);
	    } else if (opcode == 106
		       || opcode == 118) {
		rawLinkId = reader.readUnsignedShort((byte) -125);
		// ~rawLinkId == -65536 holds exactly when rawLinkId is 65535, the absent marker.
		if (~rawLinkId == -65536)
		    rawLinkId = -1;
		primaryIndex = reader.readUnsignedShort((byte) -111);
		if (primaryIndex == 65535)
		    primaryIndex = -1;
		int index = -1;
		if (opcode == 118) {
		    index = reader.readUnsignedShort((byte) -125);
		    if (~index == -65536)
			index = -1;
		}
		int count = reader.readUnsignedByte(-1797813752);
		stackIds = new int[count + 2];
		// The loop runs while k <= count, so count+1 ids are read; for count 2, ids fill
		// stackIds[0..2] and stackIds[3] takes the default.
		for (int k = 0; count >= k; k++) {
		    stackIds[k] = reader.readUnsignedShort((byte) -121);
		    if (~stackIds[k] == -65536)
			stackIds[k] = -1;
		}
		stackIds[count + 1] = index;
	    } else if (opcode == 107) {
		isFlat = false;
	    } else if (opcode == 109) {
		isSolid = false;
	    } else if (opcode == 113) {
		// These values are read and dropped so the following opcodes stay aligned in the stream.
		reader.readUnsignedShort((byte) -112);
		reader.readUnsignedShort((byte) -103);
	    } else if (opcode == 114) {
		reader.readByte(-16933672);
		reader.readByte(-16933672);
	    } else if (opcode == 115) {
		// Both bytes are scaled by 4, so a byte of 10 is stored as 40.
		animSpeed
		    = ((short)
		       (4 * reader.readUnsignedByte(-1797813752)));
		maxHeight
		    = ((short)
		       (reader.readUnsignedByte(-1797813752) * 4));
	    }
	    updateCount++;
	    if (resetKey)
		cacheKey = -126;
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.A(" + opcode + ',' + resetKey + ','
		     + (reader == null ? "null" : "{...}") + ')'));
	}
    }

    /**
     * Reports whether the redirect can resolve: a nonzero tag or no stackIds gives true at once.
     * Otherwise it uses the same slot choice as getTarget, but resolves with the fixed argument
     * -56.
     */
    final boolean isReady(int tag) {
	try {
	    if (tag != 0)
		return true;
	    checkCount++;
	    if (stackIds == null)
		return true;
	    int idx = -1;
	    if (rawLinkId == -1) {
		if (primaryIndex != -1) {
		    idx = VarStore.values[primaryIndex];
		    if (client.flowFlag)
			idx = IdLookup.resolve(-56, rawLinkId);
		}
	    } else {
		idx = IdLookup.resolve(-56, rawLinkId);
	    }
	    // An out-of-range slot or a -1 entry is ready only when the default entry, the last one,
	    // is not -1, since ~x != 0 means x != -1.
	    if (-1 >= idx
		|| -1 + stackIds.length
		       <= idx || ~stackIds[idx] == 0)
		return ~stackIds[-1 + stackIds.length] != 0;
	    return true;
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.I(" + tag + ')'));
	}
    }

    /**
     * The counter rises on every call, but only mode -60 calls Flusher.flush.
     */
    static final void flushPending(byte mode) {
	try {
	    dispatchCount++;
	    if (mode != -60)
		return;
	    Flusher.flush(Unpacker.pending, -122, RegionData.current,
			  UnpackState.mode);
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.J(" + mode + ')'));
	}
    }

    public static void clearStatics(int seed) {
	try {
	    activeLabel = null;
	    useLabel = null;
	    keyHolder = null;
	    int ratio = (-79 / ((-2 - seed) / 54));
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.C(" + seed + ')'));
	}
    }

    /**
     * Keeps the low seven bits, so 200 gives 72; a flag other than -1 first calls flushPending
     * with 113, which only increments its counter.
     */
    static final int maskLow7(int value, int flag) {
	try {
	    flipCount++;
	    if (flag != -1)
		flushPending((byte) 113);
	    return value & 0x7f;
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.L(" + value + ',' 
		     + flag + ')'));
	}
    }

    /**
     * Builds a model from alternateIds with fixed build values and caches it in
     * UnknownCache.models, apart from buildModel's cache. Redirects recurse with tag 0.
     */
    final Camera3 buildAlt(int kind,
			   FrameTable frame, int tag) {
	boolean flag = client.flowFlag;
	try {
	    loadCount++;
	    if (stackIds != null) {
		ModelDefinition other = getTarget(tag ^ 0x2a2);
		if (other == null)
		    return null;
		return (other.buildAlt(kind, frame, 0));
	    }
	    if (alternateIds == null)
		return null;
	    Camera3 model = ((Camera3)
			     UnknownCache.models.get(cacheKey, (byte) 107));
	    if (model == null) {
		boolean missing = false;
		// with the flag set, each loop runs its body once before testing the bound
		for (int idx = 0; (flag && idx == 0) || ~idx > ~alternateIds.length;
		     idx++) {
		    if (!Archives.primaryCache.isFileReady(tag - 14250,
						 alternateIds[idx],
						 0))
			missing = true;
		}
		if (missing)
		    return null;
		ModelMerger[] merges
			= new ModelMerger[alternateIds.length];
		for (int k = 0;
		     (flag && k == 0) || k < alternateIds.length;
		     k++)
		    merges[k] = ModelMerger.load(Archives.primaryCache, alternateIds[k], 0);
		ModelMerger merged;
		if (merges.length != 1) {
		    merged = new ModelMerger(merges, merges.length);
		    if (flag)
			merged = merges[0];
		} else
		    merged = merges[0];
		if (colorsFrom != null) {
		    for (int i = 0;
			 (flag && i == 0) || ~colorsFrom.length < ~i; i++) {
			if (alphaData != null
			    && alphaData.length > i)
			    merged.recolor(colorsFrom[i],
				     ModelDecoder
					 .colorTable[alphaData[i] & 0xff]);
			else {
			    merged.recolor(colorsFrom[i],
				     colorsB[i]);
			    if (flag)
				merged.recolor(colorsFrom[i],
					 ModelDecoder
					     .colorTable[alphaData[i] & 0xff]);
			}
		    }
		}
		if (vertexX != null) {
		    for (int i = 0;
			 (flag && i == 0) || ~i > ~vertexX.length; i++)
			merged.retexture(vertexX[i], colorsA[i]);
		}
		model = merged.build(64, 768, -50, -10, -50);
		UnknownCache.models.put(0, cacheKey, model);
	    }
	    // The model has already been built and cached at this point, so a nonzero tag still fills
	    // the cache but returns null.
	    if (tag != 0)
		return null;
	    // A single frame is applied using kind as its frame index.
	    if (frame != null)
		model = (frame.animate(model, kind, (byte) 99));
	    return model;
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.H(" + kind + ',' + (frame != null
					     ? "{...}" : "null")
		     + ',' + tag + ')'));
	}
    }

    final void tickPriority(int seed) {
	try {
	    int ratio = (15 / ((seed - -48) / 35));
	    initCount++;
	} catch (RuntimeException runtimeexception) {
	    throw GameException.wrapException(runtimeexception,
		    ("sj.M(" + seed + ')'));
	}
    }

    /**
     * -1 marks an unset id or index, and 128 is the spread value at which buildModel skips moveTo.
     */
    public ModelDefinition() {
	labelId = -1;
	spreadX = 128;
	primaryIndex = -1;
	tileH = -1;
	spreadZ = 128;
	animDefault = -1;
	rawLinkId = -1;
	fallbackId = -1;
	isFlat = true;
	offsetY = -1;
	blendMode = -1;
	isVisible = true;
	hasAlpha = false;
	maxHeight = (short) 0;
	varyCount = 1;
	tileW = -1;
	scaleBase = 0;
	texture = -1;
	isSolid = true;
	animSpeed = (short) 0;
	slots = new GameException[5];
	rotation = 0;
	frameIndex = -1;
	detail = 32;
	originLabel = TileData2.defaultLabel;
    }

    static {
	activeLabel = useLabel;
    }
}
