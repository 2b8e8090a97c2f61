/*
 * Interprets compiled client scripts, applies per-entity update blocks read from a shared buffer,
 * and raises the redraw flags. It sits beside instance fields holding one entity's plane, layer,
 * position, id, type and rotation, the earlier id, type and rotation, and two delays. runScript
 * takes a hook's argument array whose first element is a script id, copies the rest into freshly
 * sized locals, then fetches opcodes until a return at call depth zero. Its stacks, locals, call
 * frames and global variables live in static arrays of other classes, and the call depth is reset
 * on each entry. Opcodes are grouped by hundreds, and the 2000s component opcodes pop a component
 * id and reuse the matching 1000s handler. decodeMasks reads, for each pending entity, a flag byte
 * and then the fields its bits select, in a fixed order the buffer must follow.
 */
import java.util.Date;

/**
 * Instance fields describe one entity; the three static methods that do the work touch only static
 * state and objects reached through other classes, so they can be called without any EntityState
 * instance.
 */
final class EntityState extends Decoder
{

	/**
	 * Static array whose only use in this class is being set to null by clearStatics.
	 */
	static int[] offsets;

	int plane;

	int layer;

	/**
	 * Starts at 0; markDirty sets it to 64 whenever it is called with any argument other than 112.
	 */
	static int timeout = 0;

	/**
	 * Counts runScript calls that get past the backUpActive check, including calls whose script id
	 * then turns out to have no script.
	 */
	static int executionCount;

	static int lastIndex;

	int x;

	static int tickCounter;

	/**
	 * Counts every decodeMasks call, including calls rejected because their argument is not 41.
	 */
	static int updateCount;

	/**
	 * Counts markDirty calls; nothing else changes it here.
	 */
	static int resetCount;

	/**
	 * Static reference that clearStatics sets to null; nothing else in this class reads it.
	 */
	static KeyHolder loader;

	/** The update-server connection SceneRenderer.connectToServer installs. */
	static HashTable connection;

	/** Camera height used by the projectile and spot-animation packets. */
	static int flagA;

	static int packet185Count;

	/** Mouse x where the current press started; a move of more than 5 pixels starts a drag. */
	static int tickCounter3;

	int y;

	int spawnDelay = 0;

	int id;

	int type;

	/**
	 * Created with eight slots at class load; clearStatics replaces the array with null.
	 */
	static GameException[] stack = new GameException[8];

	int rotation;

	int previousId;

	static int fullEntityCount = 0;

	int previousType;

	/**
	 * Starts at -1, while spawnDelay starts at 0, so the two delays begin in different states for
	 * a new instance.
	 */
	int revertDelay = -1;

	int previousRotation;

	/**
	 * Releases the static references loader, offsets and stack by setting them to null. An
	 * argument below 100 makes the method call itself once with 100, which clears the same fields
	 * again and returns, so the outcome is the same for any argument. Runtime errors are rethrown
	 * wrapped with a tag that records the argument.
	 */
	public static void clearStatics(int i)
	{
		try
		{
			loader = null;
			offsets = null;
			stack = null;
			if (i >= 100)
				return;
			clearStatics(100);
		}
		catch (RuntimeException running)
		{
			throw GameException.wrapException(running, "pc.A(" + i + ')');
		}
	}

	/**
	 * Runs one script for a hook event. cachedItems[0] is the script id and later elements are
	 * Integer or GameException arguments that fill the script's locals. Execution stops on a
	 * return at call depth 0, when more than burnAmount instructions have run, or on any
	 * exception, which is reported and not rethrown. When backUpActive is false the method returns
	 * before executing anything, so every later use of backUpActive sees true.
	 */
	static final void runScript(int burnAmount, LoginScreen entity, boolean backUpActive)
	{
		// This flag read from client.traceBreak shapes control flow throughout. Each handler ends
		// in "if (!running) continue", so with the flag false a handled opcode goes straight back
		// to the fetch, while with it true control drops into the following tests. The flag also
		// picks which phase each two-phase loop below starts in, and in a few places which of two
		// values is kept.
		boolean running = client.traceBreak;
		try
		{
			Object[] params = entity.cachedItems;
			// The cast unboxes element 0, so cachedItems must hold an Integer there; the id is
			// read before the backUpActive check, so a missing id fails even when nothing would
			// run.
			int entityId = (Integer) params[0];
			if (!backUpActive)
				return;
			executionCount++;
			// A null result means no script exists for this id; the call then returns without
			// touching any of the shared stacks or locals.
			SceneHelper descriptor = AnimationRegion.find(entityId, -17384);
			if (descriptor == null)
				return;
			// Call depth restarts at 0 on every run, so frames left in PixelBlender.entries by an
			// earlier run are never returned to; both stack sizes are local and start at 0, so old
			// values in the shared arrays are overwritten, not read.
			ResourceLoader2.stackDepth = 0;
			int intStackSize = 0;
			int stringStackSize = 0;
			int[] instructions = descriptor.opcodes;
			int[] intOperands = descriptor.intOperands;
			// opcode and currentInstruction are declared outside the inner try so the catch can
			// report which opcode failed and, for a failed call, read the callee id from
			// intOperands at that index.
			int opcode = -1;
			int currentInstruction = -1;
			try
			{
				// Int locals for the entry script, sized from its header; Integer arguments fill
				// slots 0, 1, 2 and so on in the order they appear in the argument array.
				Dispatcher.pendingIds = new int[descriptor.intLocalCount];
				int intParamCount = 0;
				int stringParamCount = 0;
				// String locals are sized the same way and filled by the GameException arguments
				// in their own order, independent of the int slots.
				ArrayCopy.locals = new GameException[descriptor.stringLocalCount];
				// Element 0 is the script id, so copying starts at element 1.
				int paramIndex = 1;
				int paramLoop;
				// Chooses the starting phase: with the flag false the loop first tests whether all
				// arguments are copied, with it true it copies params[1] before any test.
				if (running)
					paramLoop = 0;
				else
					paramLoop = 1;
				while (true)
				{
					if (paramLoop != 0)
					{
						// All arguments copied (paramIndex has reached params.length), so
						// execution begins.
						if (~paramIndex <= ~params.length)
						{
							// Counts fetched instructions across this whole run, including those
							// inside called scripts, because calls keep using the same counter.
							int opsExecuted = 0;
							execLoop: while (true)
							{
								// Budget guard: with burnAmount 500000, the 500001st fetch throws
								// "slow" before that instruction runs, and the catch below reports
								// it like any other script failure.
								if (++opsExecuted > burnAmount)
									throw new RuntimeException("slow");
								// Pre-increment fetch: the index starts at -1 and a call resets it
								// to -1, so the first fetch reads instruction 0; jumps add their
								// offset to the jumping instruction's own index and the next fetch
								// lands one past that.
								currentInstruction++;
								opcode = instructions[currentInstruction];
								// Opcodes below 100 are the core instructions: pushes, variable
								// access, branches, returns, calls, arrays and switches.
								if (~opcode > -101)
								{
									if (~opcode == -1)
									{
										// Opcode 0 pushes the instruction's int operand onto the
										// int stack, which lives in IntStack.values.
										IntStack.values[intStackSize++] = intOperands[currentInstruction];
										if (!running)
											continue;
									}
									if (~opcode == -2)
									{
										int varId = intOperands[currentInstruction];
										// Opcode 1 pushes the VarStore variable whose id is the
										// operand.
										IntStack.values[intStackSize++] = VarStore.values[varId];
										if (!running)
											continue;
									}
									if (opcode == 2)
									{
										int varId = intOperands[currentInstruction];
										// Opcode 2 pops the top int into the VarStore variable
										// named by the operand.
										VarStore.values[varId] = IntStack.values[--intStackSize];
										if (!running)
											continue;
									}
									if (~opcode == -4)
									{
										// Opcode 3 pushes the instruction's string operand; the
										// string stack lives in Dispatcher.cachedSlots with its
										// size in stringStackSize.
										Dispatcher.cachedSlots[stringStackSize++] = descriptor.stringOperands[currentInstruction];
										if (!running)
											continue;
									}
									if (~opcode == -7)
									{
										// Opcode 6 jumps unconditionally. An offset of 3 on
										// instruction 10 sets the index to 13, and the
										// pre-increment makes the next fetch read 14.
										currentInstruction += intOperands[currentInstruction];
										if (!running)
											continue;
									}
									if (opcode == 7)
									{
										// Opcode 7 pops two ints and jumps when they differ; after
										// the decrement the top value sits at intStackSize + 1 and
										// the one below at intStackSize, and equal values fall
										// through to the next instruction.
										intStackSize -= 2;
										if (~IntStack.values[intStackSize - -1] == ~IntStack.values[intStackSize])
											continue;
										currentInstruction += intOperands[currentInstruction];
										if (!running)
											continue;
									}
									if (opcode == 8)
									{
										// Opcode 8 pops two ints and jumps when they are equal.
										intStackSize -= 2;
										if (~IntStack.values[1 + intStackSize] != ~IntStack.values[intStackSize])
											continue;
										currentInstruction += intOperands[currentInstruction];
										if (!running)
											continue;
									}
									if (opcode == 9)
									{
										// Opcode 9 jumps when the lower value is less than the
										// top: pushing 3 and then 5 jumps, pushing 5 and then 3
										// does not.
										intStackSize -= 2;
										if (IntStack.values[1 + intStackSize] <= IntStack.values[intStackSize])
											continue;
										currentInstruction += intOperands[currentInstruction];
										if (!running)
											continue;
									}
									if (~opcode == -11)
									{
										// Opcode 10 jumps when the lower value is greater than the
										// top.
										intStackSize -= 2;
										if (IntStack.values[1 + intStackSize] >= IntStack.values[intStackSize])
											continue;
										currentInstruction += intOperands[currentInstruction];
										if (!running)
											continue;
									}
									if (~opcode == -22)
									{
										// Opcode 21 returns. At depth 0 it ends the whole run;
										// otherwise it pops the caller's frame and restores its
										// locals, script and the index of the call instruction, so
										// the next fetch continues right after the call.
										if (ResourceLoader2.stackDepth == 0)
											return;
										KeyState frame = PixelBlender.entries[--ResourceLoader2.stackDepth];
										ArrayCopy.locals = frame.savedStringLocals;
										Dispatcher.pendingIds = frame.savedIntLocals;
										currentInstruction = frame.returnAddress;
										descriptor = frame.script;
										instructions = descriptor.opcodes;
										intOperands = descriptor.intOperands;
										if (!running)
											continue;
									}
									if (opcode == 25)
									{
										int varbitId = intOperands[currentInstruction];
										// Opcode 25 pushes the value IdLookup.resolve gives for
										// the operand id.
										IntStack.values[intStackSize++] = IdLookup.resolve(-68, varbitId);
										if (!running)
											continue;
									}
									if (~opcode == -28)
									{
										// Opcode 27 pops a value and passes it with the operand id
										// to Renderable.setVarbit.
										Renderable.setVarbit(0, intOperands[currentInstruction], IntStack.values[--intStackSize]);
										if (!running)
											continue;
									}
									if (~opcode == -32)
									{
										// Opcode 31 jumps when the lower value is less than or
										// equal to the top.
										intStackSize -= 2;
										if (IntStack.values[1 + intStackSize] < IntStack.values[intStackSize])
											continue;
										currentInstruction += intOperands[currentInstruction];
										if (!running)
											continue;
									}
									if (opcode == 32)
									{
										// Opcode 32 jumps when the lower value is greater than or
										// equal to the top.
										intStackSize -= 2;
										if (IntStack.values[intStackSize - -1] > IntStack.values[intStackSize])
											continue;
										currentInstruction += intOperands[currentInstruction];
										if (!running)
											continue;
									}
									if (~opcode == -34)
									{
										// Opcode 33 pushes the int local whose slot is the
										// operand; locals live in Dispatcher.pendingIds for the
										// script now running.
										IntStack.values[intStackSize++] = Dispatcher.pendingIds[intOperands[currentInstruction]];
										if (!running)
											continue;
									}
									if (opcode == 34)
									{
										// Opcode 34 pops the top int into the int local named by
										// the operand.
										Dispatcher.pendingIds[intOperands[currentInstruction]] = IntStack.values[--intStackSize];
										if (!running)
											continue;
									}
									if (opcode == 35)
									{
										// Opcode 35 pushes the string local named by the operand;
										// string locals live in ArrayCopy.locals.
										Dispatcher.cachedSlots[stringStackSize++] = ArrayCopy.locals[intOperands[currentInstruction]];
										if (!running)
											continue;
									}
									if (opcode == 36)
									{
										// Opcode 36 pops the top string into the string local
										// named by the operand.
										ArrayCopy.locals[intOperands[currentInstruction]] = Dispatcher.cachedSlots[--stringStackSize];
										if (!running)
											continue;
									}
									if (~opcode == -38)
									{
										// Opcode 37 joins the top count strings into one. With
										// count 3 and a string stack size of 7, slots 4, 5 and 6
										// are joined starting at slot 4, and the result is written
										// to slot 4, leaving size 5.
										int count = intOperands[currentInstruction];
										stringStackSize -= count;
										GameException string = RegionOverlay.join(Dispatcher.cachedSlots, -32768, stringStackSize, count);
										Dispatcher.cachedSlots[stringStackSize++] = string;
										if (!running)
											continue;
									}
									if (~opcode == -39)
									{
										// Opcode 38 discards the top int; opcode 39 below does the
										// same for the top string.
										intStackSize--;
										if (!running)
											continue;
									}
									if (~opcode == -40)
									{
										stringStackSize--;
										if (!running)
											continue;
									}
									// invoke another script: copy its arguments and push a call frame
									if (~opcode == -41)
									{
										// Opcode 40: the operand is the callee's id. The callee
										// gets new locals sized from its own header, and its first
										// intArgCount int locals and stringArgCount string locals
										// are taken from the top of the stacks, lowest first.
										SceneHelper invoked = AnimationRegion.find(intOperands[currentInstruction], -17384);
										GameException[] strings = new GameException[invoked.stringLocalCount];
										int[] integers = new int[invoked.intLocalCount];
										int index = 0;
										int argLoop;
										if (running)
											argLoop = 0;
										else
											argLoop = 1;
										invokeLoop: while (true)
										{
											if (argLoop != 0)
											{
												// All int arguments are copied (index has reached
												// intArgCount), so the string arguments are copied
												// next.
												if (~invoked.intArgCount >= ~index)
												{
													int stringIndex = 0;
													int stringArgLoop;
													if (running)
														stringArgLoop = 0;
													else
														stringArgLoop = 1;
													while (true)
													{
														if (stringArgLoop != 0)
														{
															if (~invoked.stringArgCount >= ~stringIndex)
															{
																// The arguments are popped only after both copies
																// finish, because the copy loops read them in place
																// relative to the current stack sizes.
																intStackSize -= invoked.intArgCount;
																stringStackSize -= invoked.stringArgCount;
																// The frame keeps the caller's int and string
																// locals, its script and the index of this call
																// instruction, which opcode 21 restores on return.
																KeyState frame = new KeyState();
																frame.savedIntLocals = Dispatcher.pendingIds;
																frame.script = descriptor;
																frame.returnAddress = currentInstruction;
																frame.savedStringLocals = ArrayCopy.locals;
																// Depth may never reach the length of
																// PixelBlender.entries; a call chain that deep
																// throws, and the catch below reports it with the
																// chain of callers.
																if (ResourceLoader2.stackDepth >= PixelBlender.entries.length)
																	throw new RuntimeException();
																PixelBlender.entries[ResourceLoader2.stackDepth++] = frame;
																Dispatcher.pendingIds = integers;
																// Reset to -1 so that the next pre-incremented fetch
																// reads the callee's instruction 0.
																currentInstruction = -1;
																ArrayCopy.locals = strings;
																descriptor = invoked;
																intOperands = descriptor.intOperands;
																instructions = descriptor.opcodes;
																if (running)
																	break invokeLoop;
																continue execLoop;
															}
															stringArgLoop = 0;
														}
														else
														{
															// String argument i comes from slot stringStackSize
															// - stringArgCount + i, the same lowest-first order
															// as the ints, so the first string pushed becomes
															// local 0.
															strings[stringIndex] = Dispatcher.cachedSlots[stringIndex + stringStackSize - invoked.stringArgCount];
															stringIndex++;
															stringArgLoop = 1;
														}
													}
												}
												argLoop = 0;
											}
											else
											{
												// With intArgCount 2 and intStackSize 10, local 0
												// gets values[8] and local 1 gets values[9], so the
												// caller pushes arguments in declaration order.
												integers[index] = IntStack.values[-invoked.intArgCount + intStackSize + index];
												index++;
												argLoop = 1;
											}
										}
									}
									if (opcode == 42)
									{
										// Opcode 42 pushes the global int named by the operand
										// from UiTextures.globalInts.
										IntStack.values[intStackSize++] = UiTextures.globalInts[intOperands[currentInstruction]];
										if (!running)
											continue;
									}
									if (~opcode == -44)
									{
										// Opcode 43 pops the top int into the global int named by
										// the operand.
										UiTextures.globalInts[intOperands[currentInstruction]] = IntStack.values[--intStackSize];
										if (!running)
											continue;
									}
									arrayInit:
									{
										if (~opcode == -45)
										{
											// Opcode 44 unpacks its operand: the shift literal
											// reduces to 16 because Java uses only the low five
											// bits of an int shift count, so the array id is the
											// high half and the element type the low 16 bits.
											// Operand 0x20069 gives array 2 and type 105.
											int arrayId = intOperands[currentInstruction] >> -1606184336;
											int elementType = intOperands[currentInstruction] & 0xffff;
											int size = IntStack.values[--intStackSize];
											// The popped size must lie between 0 and 5000
											// inclusive; any other size skips the fill and throws
											// at the end of this block.
											if (~size <= -1 && size <= 5000)
											{
												// The size is recorded apart from the array, which
												// is written in place and not reallocated, so
												// opcodes 45 and 46 check indices against this
												// recorded size, not the array length.
												HitPool.arraySizes[arrayId] = size;
												// Elements start as -1, except for element type 105,
												// which starts them at 0.
												int initial = -1;
												if (elementType == 105)
													initial = 0;
												int fillIndex = 0;
												int fillLoop;
												if (running)
													fillLoop = 0;
												else
													fillLoop = 1;
												while (true)
												{
													if (fillLoop != 0)
													{
														if (~fillIndex <= ~size)
														{
															if (running)
																break arrayInit;
															continue execLoop;
														}
														fillLoop = 0;
													}
													else
													{
														// Fills slots 0 through size-1; slots beyond the
														// recorded size keep whatever they held before.
														RegionIds.arrays[arrayId][fillIndex] = initial;
														fillIndex++;
														fillLoop = 1;
													}
												}
											}
											throw new RuntimeException();
										}
									}
									if (opcode == 45)
									{
										int arrayId = intOperands[currentInstruction];
										// Opcode 45 pops an index and pushes that element; an
										// index below 0 or at or beyond the recorded size throws.
										int index = IntStack.values[--intStackSize];
										if (~index > -1 || HitPool.arraySizes[arrayId] <= index)
											throw new RuntimeException();
										IntStack.values[intStackSize++] = RegionIds.arrays[arrayId][index];
										if (!running)
											continue;
									}
									if (opcode == 46)
									{
										// Opcode 46 pops a value and an index with the index
										// below: pushing index 4 and then value 9 stores 9 in slot
										// 4, after the same bounds check as opcode 45.
										intStackSize -= 2;
										int arrayId = intOperands[currentInstruction];
										int index = IntStack.values[intStackSize];
										if (index < 0 || ~HitPool.arraySizes[arrayId] >= ~index)
											throw new RuntimeException();
										RegionIds.arrays[arrayId][index] = IntStack.values[intStackSize + 1];
										if (!running)
											continue;
									}
									if (opcode == 47)
									{
										// Opcode 47 pushes the global string named by the operand;
										// an unset entry reads as Decoder.nullLabel, so the string
										// stack never gets null from here.
										GameException string = AssetRegistry.globalStrings[intOperands[currentInstruction]];
										if (string == null)
											string = Decoder.nullLabel;
										Dispatcher.cachedSlots[stringStackSize++] = string;
										if (!running)
											continue;
									}
									if (~opcode == -49)
									{
										// Opcode 48 pops the top string into the global string
										// named by the operand.
										AssetRegistry.globalStrings[intOperands[currentInstruction]] = Dispatcher.cachedSlots[--stringStackSize];
										if (!running)
											continue;
									}
									if (~opcode == -52)
									{
										// Opcode 51 is a switch: the operand picks one of the
										// script's switch tables, the popped int is the key, a hit
										// adds the entry's offset to the instruction index, and a
										// miss continues with the next instruction.
										LookupTable mapping = (LookupTable) descriptor.switchTables[intOperands[currentInstruction]].get((byte) 113, IntStack.values[--intStackSize]);
										if (mapping == null)
											continue;
										currentInstruction += mapping.offset;
										if (!running)
											continue;
									}
								}
								// From opcode 100 on, an operand of 1 selects
								// EffectSlots.secondaryComponent as the current component and any
								// other operand selects Lighting.activeComponent, for the handlers
								// that act on the current component.
								int secondary;
								if (intOperands[currentInstruction] == 1)
								{
									secondary = 1;
									if (running)
										secondary = 0;
								}
								else
									secondary = 0;
								// Opcodes 100 to 299 create, delete and select components.
								if (~opcode > -301)
								{
									if (~opcode == -101)
									{
										// Opcode 100 pops parent id, type and child index (pushed
										// in that order) and adds a new run-time child to the
										// parent at that index.
										intStackSize -= 3;
										int type = IntStack.values[intStackSize - -1];
										int childIndex = IntStack.values[2 + intStackSize];
										int parentId = IntStack.values[intStackSize];
										// A type of 0 is refused with an exception.
										if (~type == -1)
											throw new RuntimeException();
										Actor component = Scene2.getLocDef(parentId, (byte) 111);
										// A parent with no child array gets one exactly long
										// enough to hold this index.
										if (component.children == null)
											component.children = new Actor[1 + childIndex];
										// When the array is too short it grows to childIndex + 1,
										// copying the old entries: index 5 into a length-3 array
										// gives length 6 with slots 3 and 4 left null.
										if (~component.children.length >= ~childIndex)
										{
											Actor[] components = new Actor[childIndex - -1];
											int index = 0;
											int copyLoop;
											if (running)
												copyLoop = 0;
											else
												copyLoop = 1;
											while (true)
											{
												if (copyLoop != 0)
												{
													if (~component.children.length >= ~index)
													{
														component.children = components;
														break;
													}
													copyLoop = 0;
												}
												else
												{
													components[index] = component.children[index];
													index++;
													copyLoop = 1;
												}
											}
										}
										// Children must be added without holes: index 4 throws
										// "Gap at:3" while slot 3 is null. An occupied slot is not
										// checked, so adding at a taken index replaces its child.
										if (~childIndex < -1 && component.children[-1 + childIndex] == null)
											throw new RuntimeException(new StringBuffer("Gap at:").append(childIndex - 1).toString());
										Actor child = new Actor();
										// The child takes the parent's id as both its id and
										// parentId and its slot as childIndex; opcode 101 treats a
										// childIndex of -1 as a component not created at run time.
										child.createdAtRuntime = true;
										child.childIndex = childIndex;
										child.parentId = child.id = component.id;
										child.type = type;
										component.children[childIndex] = child;
										// The new child becomes the current component for
										// whichever slot the operand flag chose.
										if (secondary == 0)
										{
											Lighting.activeComponent = child;
											if (running)
												EffectSlots.secondaryComponent = child;
										}
										else
											EffectSlots.secondaryComponent = child;
										// The parent is passed to GameUtil.markSceneEntry, as
										// every handler here that changes a component's layout or
										// content does.
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (opcode == 101)
									{
										// Opcode 101 removes the current component from its parent
										// by nulling its slot; a childIndex of -1 throws instead,
										// with the message marked by a dot when the secondary slot
										// was used.
										Actor component = secondary != 0 ? EffectSlots.secondaryComponent : Lighting.activeComponent;
										if (component.childIndex == -1)
										{
											if (secondary == 0)
												throw new RuntimeException("Tried to cc_delete static active-component!");
											throw new RuntimeException("Tried to .cc_delete static .active-component!");
										}
										Actor parent = Scene2.getLocDef(component.id, (byte) 111);
										parent.children[component.childIndex] = null;
										GameUtil.markSceneEntry((byte) 29, parent);
										if (!running)
											continue;
									}
									if (opcode == 102)
									{
										// Opcode 102 pops a component id and drops all of that
										// component's children at once.
										Actor component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
										component.children = null;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -201)
									{
										// Opcode 200 pops parent id and child index; it pushes 1
										// and selects the child when it exists, or pushes 0 and
										// leaves the selection as it was when the child is missing
										// or the index is -1.
										intStackSize -= 2;
										int parentId = IntStack.values[intStackSize];
										int childIndex = IntStack.values[1 + intStackSize];
										Actor component = KeyState.lookup(parentId, childIndex, (byte) -127);
										if (component == null || ~childIndex == 0)
										{
											IntStack.values[intStackSize++] = 0;
											if (!running)
												continue;
										}
										IntStack.values[intStackSize++] = 1;
										if (secondary != 0)
										{
											EffectSlots.secondaryComponent = component;
											if (!running)
												continue;
										}
										Lighting.activeComponent = component;
										if (!running)
											continue;
									}
									// Any opcode below 300 other than those handled above and 201
									// leaves the loop here, and the IllegalStateException after
									// the loop is then reported with that opcode.
									if (~opcode != -202)
										break;
									// Opcode 201 does the same test for a top-level component id:
									// push 1 and select it, or push 0 when it is missing.
									Actor component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
									if (component == null)
									{
										IntStack.values[intStackSize++] = 0;
										if (!running)
											continue;
									}
									IntStack.values[intStackSize++] = 1;
									if (secondary != 0)
									{
										EffectSlots.secondaryComponent = component;
										if (!running)
											continue;
									}
									Lighting.activeComponent = component;
									if (!running)
										continue;
								}
								// Opcodes 300 to 499 edit the local player's appearance; only 403,
								// 404 and 410 are handled, the rest leave the loop.
								if (~opcode > -501)
								{
									if (~opcode == -404)
									{
										// Opcode 403 pops a part below a kit id; parts from 7 up
										// are shifted down by 7, so part 9 is passed as 2 while
										// part 6 is passed unchanged.
										intStackSize -= 2;
										int kit = IntStack.values[1 + intStackSize];
										int part = IntStack.values[intStackSize];
										if (~part <= -8)
											part -= 7;
										Archive.localPlayer.appearance.setSlot(kit, -1, part);
										if (!running)
											continue;
									}
									if (~opcode == -405)
									{
										// Opcode 404 pops a part below a colour and hands both to
										// setSlotValue.
										intStackSize -= 2;
										int part = IntStack.values[intStackSize];
										int colour = IntStack.values[intStackSize - -1];
										Archive.localPlayer.appearance.setSlotValue(part, colour, (byte) -101);
										if (!running)
											continue;
									}
									if (~opcode != -411)
										break;
									// Opcode 410: any nonzero value means female; backUpActive is
									// passed along and is always true here, because the method
									// returned earlier when it was false.
									boolean female = IntStack.values[--intStackSize] != 0;
									Archive.localPlayer.appearance.setFlag(backUpActive, female);
									if (!running)
										continue;
								}
								// These nested range tests route the component opcodes by
								// hundreds. The 1000s through 1300s each share a handler with the
								// matching 2000s, which pop a component id first. Opcodes in
								// 1000-1099 or 2000-2099 skip every nested block and reach the
								// last handler.
								if ((~opcode > -1001 || opcode >= 1100) && (~opcode > -2001 || opcode >= 2100))
								{
									// Opcodes in 1100-1199 or 2100-2199 skip the blocks inside and
									// reach the handler just after this one.
									if ((~opcode > -1101 || ~opcode <= -1201) && (~opcode > -2101 || opcode >= 2200))
									{
										// Opcodes in 1200-1299 or 2200-2299 skip inward and reach
										// their own handler further down.
										if ((~opcode > -1201 || ~opcode <= -1301) && (~opcode > -2201 || opcode >= 2300))
										{
											// Opcodes in 1300-1399 or 2300-2399 skip inward and
											// reach the options and drag handler.
											if ((opcode < 1300 || ~opcode <= -1401) && (~opcode > -2301 || opcode >= 2400))
											{
												// Opcodes in 1400-1499 or 2400-2499 install script
												// hooks on a component.
												if (opcode >= 1400 && opcode < 1500 || opcode >= 2400 && opcode < 2500)
												{
													Actor component;
													// The 2400 form pops the component id and is
													// renumbered into the 1400 band so one set of tests
													// serves both.
													if (~opcode <= -2001)
													{
														component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
														opcode -= 1000;
														if (running)
															component = secondary != 0 ? EffectSlots.secondaryComponent : Lighting.activeComponent;
													}
													else
														component = secondary != 0 ? EffectSlots.secondaryComponent : Lighting.activeComponent;
													int[] triggers = null;
													// The signature string has one character per hook
													// argument; 's' marks a string argument and any
													// other character an int.
													GameException signature = Dispatcher.cachedSlots[--stringStackSize];
													// a trailing 'Y' in the signature means a trigger list precedes the arguments
													if (~signature.length(-61) < -1 && ~signature.charAt((byte) 92, signature.length(-61) - 1) == -90)
													{
														// The trigger count sits above the trigger values;
														// they are read back from the top into the last
														// index first, so triggers[0] is the first value
														// pushed.
														int triggerCount = IntStack.values[--intStackSize];
														if (triggerCount > 0)
														{
															triggers = new int[triggerCount];
															int triggerLoop;
															if (running)
																triggerLoop = 0;
															else
																triggerLoop = 1;
															while (true)
															{
																if (triggerLoop != 0)
																{
																	// Post-decrement: with a count of 3 the loop fills
																	// indices 2, 1 and 0 and stops when the count
																	// reaches 0.
																	if (~triggerCount-- >= -1)
																		break;
																	triggerLoop = 0;
																}
																else
																{
																	triggers[triggerCount] = IntStack.values[--intStackSize];
																	triggerLoop = 1;
																}
															}
														}
														// The trailing marker is dropped so that only the
														// argument kinds are left to drive the next loop.
														signature = signature.substring(-1 + signature.length(-61), 0, true);
													}
													// Slot 0 will hold the script id and slots 1 to n
													// the arguments, filled from the last one down
													// because they come off the stacks top first.
													Object[] hookArgs = new Object[1 + signature.length(-61)];
													int argIndex = hookArgs.length - 1;
													int argLoop;
													if (running)
														argLoop = 0;
													else
														argLoop = 1;
													while (true)
													{
														if (argLoop != 0)
														{
															if (argIndex < 1)
															{
																// The script id was pushed before every argument, so
																// it is popped last; an id of -1 stores null in the
																// listener field, which clears the hook.
																int scriptId = IntStack.values[--intStackSize];
																if (scriptId != -1)
																{
																	hookArgs[0] = new Integer(scriptId);
																	if (running)
																		hookArgs = null;
																}
																else
																	hookArgs = null;
																// Each opcode writes one listener field of the
																// component; opcodes 1407, 1414 and 1415 also store
																// the trigger list, which stays null when the
																// signature has no trailing marker or the count is
																// 0.
																if (opcode == 1423)
																	component.onDialogAbortListener = hookArgs;
																if (~opcode == -1401)
																	component.onClickListener = hookArgs;
																if (opcode == 1402)
																	component.onReleaseListener = hookArgs;
																if (opcode == 1418)
																	component.onChatTransmitListener = hookArgs;
																if (~opcode == -1417)
																	component.onTargetEnterListener = hookArgs;
																if (~opcode == -1408)
																{
																	component.onVarTransmitListener = hookArgs;
																	component.varTransmitTriggers = triggers;
																}
																if (~opcode == -1420)
																	component.onKeyListener = hookArgs;
																if (~opcode == -1421)
																	component.onFriendTransmitListener = hookArgs;
																if (opcode == 1404)
																	component.onMouseLeaveListener = hookArgs;
																if (~opcode == -1404)
																	component.onMouseOverListener = hookArgs;
																if (~opcode == -1409)
																	component.onTimerListener = hookArgs;
																if (opcode == 1424)
																	component.closeHandler = hookArgs;
																if (opcode == 1406)
																	component.items = hookArgs;
																if (opcode == 1425)
																	component.onStockTransmitListener = hookArgs;
																if (opcode == 1410)
																	component.onDragRelease = hookArgs;
																if (opcode == 1405)
																	component.onDrag = hookArgs;
																if (opcode == 1409)
																	component.actionScript = hookArgs;
																if (opcode == 1411)
																	component.onClickRepeatListener = hookArgs;
																if (~opcode == -1402)
																	component.onHoldListener = hookArgs;
																// hasHooks is set for every opcode in the band,
																// including one that clears a hook or matches none
																// of the fields.
																component.hasHooks = true;
																if (opcode == 1421)
																	component.onClanTransmitListener = hookArgs;
																if (~opcode == -1423)
																	component.onMiscTransmitListener = hookArgs;
																if (~opcode == -1413)
																	component.onMouseRepeatListener = hookArgs;
																if (~opcode == -1415)
																{
																	component.onInvTransmitListener = hookArgs;
																	component.invTransmitTriggers = triggers;
																}
																if (~opcode == -1416)
																{
																	component.onStatTransmitListener = hookArgs;
																	component.statTransmitTriggers = triggers;
																}
																if (opcode == 1417)
																{
																	component.onScrollWheelListener = hookArgs;
																	if (running)
																		break;
																}
																// An opcode in the band that matches no field still
																// continues normally instead of failing.
																continue execLoop;
															}
															argLoop = 0;
														}
														else
														{
															// Signature character argIndex - 1 describes slot
															// argIndex. For signature "is" with ints [..., 42,
															// 7] and strings [..., "x"], slot 2 gets "x", slot 1
															// gets 7 and the script id is 42.
															if (signature.charAt((byte) 100, argIndex - 1) != 115)
															{
																hookArgs[argIndex] = new Integer(IntStack.values[--intStackSize]);
																if (running)
																	hookArgs[argIndex] = Dispatcher.cachedSlots[--stringStackSize];
															}
															else
																hookArgs[argIndex] = Dispatcher.cachedSlots[--stringStackSize];
															argIndex--;
															argLoop = 1;
														}
													}
												}
												// Opcodes below 1600 that reach here read the
												// current component: 1500 x, 1501 y, 1502 width,
												// 1503 height, 1504 hidden as 1 or 0, and 1505
												// parentId. Other opcodes leave the loop, including
												// those from 500 to 999 that fell through every
												// earlier band.
												if (~opcode > -1601)
												{
													Actor component = secondary != 0 ? EffectSlots.secondaryComponent : Lighting.activeComponent;
													if (~opcode == -1501)
													{
														IntStack.values[intStackSize++] = component.x;
														if (!running)
															continue;
													}
													if (opcode == 1501)
													{
														IntStack.values[intStackSize++] = component.y;
														if (!running)
															continue;
													}
													if (opcode == 1502)
													{
														IntStack.values[intStackSize++] = component.width;
														if (!running)
															continue;
													}
													if (~opcode == -1504)
													{
														IntStack.values[intStackSize++] = component.height;
														if (!running)
															continue;
													}
													if (opcode == 1504)
													{
														IntStack.values[intStackSize++] = component.hidden ? 1 : 0;
														if (!running)
															continue;
													}
													if (~opcode != -1506)
														break;
													IntStack.values[intStackSize++] = component.parentId;
													if (!running)
														continue;
												}
												// From here on, 1600-1699 go to the scroll and model
												// reads, 1700-1799 to the item reads, and 1800 and
												// up continue inward.
												if (~opcode <= -1701)
												{
													// Opcodes 1700-1799 skip this block and reach the
													// item reads on the current component.
													if (~opcode <= -1801)
													{
														// Opcodes 1800-1899 skip this block and reach the
														// option reads on the current component.
														if (~opcode <= -1901)
														{
															// Below 2600 the code reaches the 2500 band, which
															// reads a popped component's geometry; 1900-1999 and
															// 2100-2499 also end up there and then leave the
															// loop.
															if (~opcode <= -2601)
															{
																// Opcodes 2600-2699 skip this block and read scroll
																// and model values of a popped component.
																if (~opcode <= -2701)
																{
																	// Opcodes 2700-2799 skip this block and reach the
																	// item and open-interface queries.
																	if (~opcode <= -2801)
																	{
																		// Opcodes 2800-2899 read menu options of a popped
																		// component.
																		if (opcode < 2900)
																		{
																			// The component id is popped before any other
																			// operand, so it has to be pushed after them, unlike
																			// the 1800 forms that use the current component.
																			Actor component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
																			if (~opcode == -2801)
																			{
																				// Opcode 2800 pushes the target mask
																				// Sprites.getTargetMask derives from the component's
																				// flags.
																				IntStack.values[intStackSize++] = Sprites.getTargetMask(-82, WidgetFlags.getFlags(component, 82));
																				if (!running)
																					continue;
																			}
																			if (~opcode == -2802)
																			{
																				// Opcode 2801: option numbers start at 1, so 1 reads
																				// options[0]; a null option array, a number past the
																				// end or an unset entry gives the empty string.
																				int optionIndex = IntStack.values[--intStackSize];
																				optionIndex--;
																				if (component.options != null && component.options.length > optionIndex && component.options[optionIndex] != null)
																				{
																					Dispatcher.cachedSlots[stringStackSize++] = component.options[optionIndex];
																					if (!running)
																						continue;
																				}
																				Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																				if (!running)
																					continue;
																			}
																			if (~opcode != -2803)
																				break;
																			// Opcode 2802 pushes the component's opBase, or the
																			// empty string when it has none.
																			if (component.opBase != null)
																			{
																				Dispatcher.cachedSlots[stringStackSize++] = component.opBase;
																				if (!running)
																					continue;
																			}
																			Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																			if (!running)
																				continue;
																		}
																		// Opcodes below 3200 that reach here handle
																		// messages, walking, modals and small packets;
																		// 2900-3099 also enter and leave at the final check.
																		if (~opcode > -3201)
																		{
																			if (opcode == 3100)
																			{
																				// Opcode 3100 pops a string and queues it with the
																				// empty string through
																				// TileRenderer2.queueSpriteRender, the same call the
																				// error path uses to show script errors.
																				TileRenderer2.queueSpriteRender(0, -1, Dispatcher.cachedSlots[--stringStackSize], TileData.emptyString);
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3102)
																			{
																				intStackSize -= 2;
																				// Opcode 3101 pops two values for
																				// ShapeData.updatePathState with the local player:
																				// the lower one goes where decodeMasks passes an
																				// animation id and the top one where it passes the
																				// byte read after it.
																				ShapeData.updatePathState(0, IntStack.values[intStackSize + 1], IntStack.values[intStackSize], Archive.localPlayer);
																				if (!running)
																					continue;
																			}
																			if (opcode == 3103)
																			{
																				// Opcode 3103 calls BitReader.closeModal.
																				BitReader.closeModal(-7602);
																				if (!running)
																					continue;
																			}
																			if (opcode == 3104)
																			{
																				// Opcode 3104: each packet-writing handler bumps its
																				// own counter before writing, here
																				// LookupTable.counter. A numeric string is parsed as
																				// a decimal int, anything else sends 0, and the
																				// value follows packet opcode 200.
																				LookupTable.counter++;
																				int value = 0;
																				GameException string = Dispatcher.cachedSlots[--stringStackSize];
																				if (string.isNumeric(false))
																					value = string.parseDecimal(true);
																				SceneObject.polygonPool.writeOpcode(200, 2976);
																				SceneObject.polygonPool.writeInt(value, -1137894376);
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3106)
																			{
																				// Opcode 3105 encodes the popped string to a long
																				// with encodeName and sends it after opcode 179.
																				GameException string = Dispatcher.cachedSlots[--stringStackSize];
																				Cache.counter++;
																				SceneObject.polygonPool.writeOpcode(179, 2976);
																				SceneObject.polygonPool.writeLong(string.encodeName(-126), (byte) -108);
																				if (!running)
																					continue;
																			}
																			if (opcode == 3106)
																			{
																				// Opcode 3106 sends opcode 106, a length byte equal
																				// to the string's length plus 1, and then the
																				// string: "abc" is sent with length byte 4.
																				Scene4.counter++;
																				GameException string = Dispatcher.cachedSlots[--stringStackSize];
																				SceneObject.polygonPool.writeOpcode(106, 2976);
																				SceneObject.polygonPool.writeByte((byte) 116, string.length(-61) + 1);
																				SceneObject.polygonPool.writeString(string, -104);
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3108)
																			{
																				// Opcode 3107 pops an int and a string and passes
																				// both to ResourceLoader2.playerOption.
																				ResourceLoader2.playerOption(IntStack.values[--intStackSize], (byte) -121, Dispatcher.cachedSlots[--stringStackSize]);
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3109)
																			{
																				// Opcode 3108 pops three ints: the top one names the
																				// component, the middle one goes first to
																				// beginSession and the lowest one second.
																				intStackSize -= 3;
																				int first = IntStack.values[intStackSize - -1];
																				int second = IntStack.values[intStackSize];
																				SoundEnvelope.beginSession(Scene2.getLocDef(IntStack.values[intStackSize - -2], (byte) 111), (byte) -114, first, second);
																				if (!running)
																					continue;
																			}
																			if (opcode == 3109)
																			{
																				// Opcode 3109 does the same for the current
																				// component with two popped ints, the top one passed
																				// first.
																				Actor component = secondary != 0 ? EffectSlots.secondaryComponent : Lighting.activeComponent;
																				intStackSize -= 2;
																				int second = IntStack.values[intStackSize];
																				SoundEnvelope.beginSession(component, (byte) -105, IntStack.values[intStackSize - -1], second);
																				if (!running)
																					continue;
																			}
																			if (opcode != 3110)
																				break;
																			// Opcode 3110 sends the popped value as a short
																			// after opcode 112.
																			StatTracker.counter++;
																			int value = IntStack.values[--intStackSize];
																			SceneObject.polygonPool.writeOpcode(112, 2976);
																			SceneObject.polygonPool.writeShort(value, (byte) 51);
																			if (!running)
																				continue;
																		}
																		// Opcodes 3200-3299 skip this block and reach the
																		// sound and music calls.
																		if (~opcode <= -3301)
																		{
																			// Opcodes 3300-3399 skip this block and read client,
																			// inventory, skill and position state.
																			if (opcode >= 3400)
																			{
																				// Opcodes 3400-3499 skip this block and reach the
																				// enum lookups.
																				if (opcode >= 3500)
																				{
																					// Opcodes 3500-3699 skip this block and reach the
																					// friend, ignore and channel handlers.
																					if (~opcode <= -3701)
																					{
																						// Opcodes 3700-3999 read offer slots from
																						// ContainerTable; only 3903 to 3913 are handled.
																						if (~opcode > -4001)
																						{
																							if (~opcode == -3904)
																							{
																								// Opcodes 3903 to 3908 push one field of the offer
																								// slot at the popped index: its type, itemId, price,
																								// count, completedCount and spent in turn.
																								int offer = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = ContainerTable.slots[offer].getType(-26124);
																								if (!running)
																									continue;
																							}
																							if (~opcode == -3905)
																							{
																								int offer = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = ContainerTable.slots[offer].itemId;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -3906)
																							{
																								int offer = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = ContainerTable.slots[offer].price;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -3907)
																							{
																								int offer = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = ContainerTable.slots[offer].count;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -3908)
																							{
																								int offer = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = ContainerTable.slots[offer].completedCount;
																								if (!running)
																									continue;
																							}
																							if (opcode == 3908)
																							{
																								int offer = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = ContainerTable.slots[offer].spent;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -3911)
																							{
																								int offer = IntStack.values[--intStackSize];
																								// Opcodes 3910 to 3913 push 1 or 0 by testing the
																								// slot status for 0, 2, 5 and 1 respectively.
																								int status = ContainerTable.slots[offer].getStatus(224);
																								IntStack.values[intStackSize++] = ~status != -1 ? 0 : 1;
																								if (!running)
																									continue;
																							}
																							if (opcode == 3911)
																							{
																								int offer = IntStack.values[--intStackSize];
																								int status = ContainerTable.slots[offer].getStatus(224);
																								IntStack.values[intStackSize++] = status == 2 ? 1 : 0;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -3913)
																							{
																								int offer = IntStack.values[--intStackSize];
																								int status = ContainerTable.slots[offer].getStatus(224);
																								IntStack.values[intStackSize++] = ~status != -6 ? 0 : 1;
																								if (!running)
																									continue;
																							}
																							if (opcode != 3913)
																								break;
																							int offer = IntStack.values[--intStackSize];
																							int status = ContainerTable.slots[offer].getStatus(224);
																							IntStack.values[intStackSize++] = ~status != -2 ? 0 : 1;
																							if (!running)
																								continue;
																						}
																						// Opcodes 4000-4099 skip this block and reach the
																						// arithmetic handlers.
																						if (opcode >= 4100)
																						{
																							// Opcodes 4100-4199 skip this block and reach the
																							// string handlers.
																							if (~opcode <= -4201)
																							{
																								// Opcodes 4200-4299 skip this block and reach the
																								// definition reads and item search.
																								if (~opcode <= -4301)
																								{
																									// Opcodes 4300-5099 skip this block and reach the
																									// chat and quick-chat handlers, which start at 5000.
																									if (opcode >= 5100)
																									{
																										// Opcodes 5100, 5101 and 5102 push 1 when
																										// KeyState.pressed is set at indices 86, 82 and 81
																										// respectively, else 0.
																										if (~opcode > -5201)
																										{
																											if (opcode == 5100)
																											{
																												if (KeyState.pressed[86])
																												{
																													IntStack.values[intStackSize++] = 1;
																													if (!running)
																														continue;
																												}
																												IntStack.values[intStackSize++] = 0;
																												if (!running)
																													continue;
																											}
																											if (~opcode == -5102)
																											{
																												if (!KeyState.pressed[82])
																												{
																													IntStack.values[intStackSize++] = 0;
																													if (!running)
																														continue;
																												}
																												IntStack.values[intStackSize++] = 1;
																												if (!running)
																													continue;
																											}
																											if (opcode != 5102)
																												break;
																											if (!KeyState.pressed[81])
																											{
																												IntStack.values[intStackSize++] = 0;
																												if (!running)
																													continue;
																											}
																											IntStack.values[intStackSize++] = 1;
																											if (!running)
																												continue;
																										}
																										// Opcodes 5200-5299 skip this block and reach the
																										// filter, report and text-entry handlers.
																										if (opcode >= 5300)
																										{
																											if (opcode < 5400)
																											{
																												// In the 5300 band only 5304 is handled, and it
																												// always pushes 0.
																												if (opcode != 5304)
																													break;
																												IntStack.values[intStackSize++] = 0;
																												if (!running)
																													continue;
																											}
																											// Opcodes 5500 and above leave the loop; 5400-5499
																											// are tested next.
																											if (opcode >= 5500)
																												break;
																											if (opcode == 5400)
																											{
																												// Opcode 5400 pops two strings and an int. The
																												// length byte is 1 plus both encoded string lengths,
																												// covering the two strings and the trailing value
																												// byte: lengths 5 and 7 give 13.
																												Utility.counter++;
																												stringStackSize -= 2;
																												GameException string = Dispatcher.cachedSlots[stringStackSize - -1];
																												int value = IntStack.values[--intStackSize];
																												GameException other = Dispatcher.cachedSlots[stringStackSize];
																												SceneObject.polygonPool.writeOpcode(240, 2976);
																												SceneObject.polygonPool.writeByte((byte) 111, 1 + ItemDef2.encodedLength(other, (byte) 51) - -ItemDef2.encodedLength(string, (byte) 24));
																												SceneObject.polygonPool.writeString(other, -126);
																												SceneObject.polygonPool.writeString(string, -91);
																												SceneObject.polygonPool.writeByte((byte) 120, value);
																												if (!running)
																													continue;
																											}
																											if (~opcode != -5402)
																												break;
																											intStackSize -= 2;
																											// Opcode 5401 pops a table index and a colour,
																											// stores the converted colour as a short, then
																											// clears the texture, model, sprite, font and map
																											// caches in that order.
																											ModelDecoder.colorTable[IntStack.values[intStackSize]] = (short) ColorConverter.convert(IntStack.values[1 + intStackSize], 4);
																											LayoutHelper.clearTextureCache((byte) 69);
																											RegionIds.clearModelCache((byte) 117);
																											// backUpActive is always true at this point.
																											SpriteCache.clearSpriteCache(backUpActive);
																											FrameState.clearFontCache(0);
																											Archive2.clearMapCache(11980);
																											if (!running)
																												continue;
																										}
																										if (~opcode == -5201)
																										{
																											// Opcode 5200 pops a level for
																											// Settings2.setFilterLevel; 5201 pushes
																											// ScratchBuffer.scaleForDisplay and 5202 pops a mode
																											// for KeyTable.setFilterMode.
																											Settings2.setFilterLevel(-7606, IntStack.values[--intStackSize]);
																											if (!running)
																												continue;
																										}
																										if (opcode == 5201)
																										{
																											IntStack.values[intStackSize++] = ScratchBuffer.scaleForDisplay(16493);
																											if (!running)
																												continue;
																										}
																										if (~opcode == -5203)
																										{
																											KeyTable.setFilterMode(IntStack.values[--intStackSize], -101);
																											if (!running)
																												continue;
																										}
																										if (opcode == 5203)
																										{
																											// Opcode 5203 pops a string and passes it to
																											// ReportHandler.reportAbuse.
																											ReportHandler.reportAbuse((byte) 71, Dispatcher.cachedSlots[--stringStackSize]);
																											if (!running)
																												continue;
																										}
																										if (opcode == 5204)
																										{
																											// Opcode 5204 replaces the top string with its
																											// filtered form in place, so the stack size does not
																											// change.
																											Dispatcher.cachedSlots[-1 + stringStackSize] = ModelGroup2.filterText(Dispatcher.cachedSlots[-1 + stringStackSize], (byte) 88);
																											if (!running)
																												continue;
																										}
																										if (opcode != 5205)
																											break;
																										// Opcode 5205 pops a string and passes it to
																										// LayoutHelper.submitText.
																										LayoutHelper.submitText(-314128180, Dispatcher.cachedSlots[--stringStackSize]);
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5001)
																									{
																										// Opcode 5000 pushes the public chat mode.
																										IntStack.values[intStackSize++] = ByteArrays.publicChatMode;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5002)
																									{
																										// Opcode 5001 pops public, private and trade modes
																										// in push order, stores all three and sends them as
																										// three bytes after opcode 54.
																										IgnoreList.counter++;
																										intStackSize -= 3;
																										ByteArrays.publicChatMode = IntStack.values[intStackSize];
																										ChatSettings.privateChatMode = IntStack.values[1 + intStackSize];
																										ByteArrays.tradeChatMode = IntStack.values[2 + intStackSize];
																										SceneObject.polygonPool.writeOpcode(54, 2976);
																										SceneObject.polygonPool.writeByte((byte) 124, ByteArrays.publicChatMode);
																										SceneObject.polygonPool.writeByte((byte) 127, ChatSettings.privateChatMode);
																										SceneObject.polygonPool.writeByte((byte) 116, ByteArrays.tradeChatMode);
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5003)
																									{
																										// Opcode 5002 pops a name and two ints, then sends
																										// the encoded name, the lower int minus one and the
																										// top int after opcode 206; a lower int of 3 is sent
																										// as 2.
																										intStackSize -= 2;
																										RequestStats.counter++;
																										GameException string = Dispatcher.cachedSlots[--stringStackSize];
																										int first = IntStack.values[intStackSize];
																										int second = IntStack.values[1 + intStackSize];
																										SceneObject.polygonPool.writeOpcode(206, 2976);
																										SceneObject.polygonPool.writeLong(string.encodeName(-83), (byte) -128);
																										SceneObject.polygonPool.writeByte((byte) 108, -1 + first);
																										SceneObject.polygonPool.writeByte((byte) 105, second);
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5004)
																									{
																										// Opcode 5003 pushes the text of a stored message;
																										// only indices below 100 are read, and a missing
																										// text gives the empty string.
																										int index = IntStack.values[--intStackSize];
																										GameException string = null;
																										if (~index > -101)
																											string = EntityState2.messageTexts[index];
																										if (string == null)
																											string = TileData.emptyString;
																										Dispatcher.cachedSlots[stringStackSize++] = string;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5005)
																									{
																										// Opcode 5004 pushes a message's type, or -1 when
																										// the index is 100 or more or that message has no
																										// text.
																										int index = IntStack.values[--intStackSize];
																										int type = -1;
																										if (index < 100 && EntityState2.messageTexts[index] != null)
																											type = MessageData.messageTypes[index];
																										IntStack.values[intStackSize++] = type;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5006)
																									{
																										// Opcode 5005 pushes the private chat mode.
																										IntStack.values[intStackSize++] = ChatSettings.privateChatMode;
																										if (!running)
																											continue;
																									}
																									if (opcode == 5008)
																									{
																										// Opcode 5008 sends public chat after pulling an
																										// optional colour code and effect code off the front
																										// of the text.
																										GameException string = Dispatcher.cachedSlots[--stringStackSize];
																										// Text starting with ArrayCopy.commandPrefix runs as
																										// a client command through CommandHandler.execute
																										// and is not sent.
																										if (string.startsWith(ArrayCopy.commandPrefix, (byte) -83))
																										{
																											CommandHandler.execute(126, string);
																											if (!running)
																												continue;
																										}
																										// Players with rights 0 send nothing while
																										// chatRestricted is 1; with the flag false,
																										// quickChatOnly being 1 blocks them as well.
																										if (SessionInfo.rights == 0 && (~AccountFlags.chatRestricted == -2 || ~ChatFlags.quickChatOnly == -2 && !running))
																											continue;
																										// Prefixes are matched on a lower-case copy but cut
																										// from the original string, so the sent message
																										// keeps its case.
																										GameException lower = string.toLowerCase(48);
																										Renderer4.counter++;
																										int effect = 0;
																										int colour = 0;
																										// strip a leading colour code
																										colourCheck:
																										{
																											// The first matching prefix wins; the tests written
																											// as negated ifs handle their match further down in
																											// the nesting. Primary prefixes map to colours 0 to
																											// 11 in turn, from fallbackText at 0 to primaryError
																											// at 11.
																											if (!lower.startsWith(LightingRenderer.fallbackText, (byte) -86))
																											{
																												if (!lower.startsWith(GlobalState.colourPrefix1, (byte) -61))
																												{
																													if (!lower.startsWith(Archive2.colourPrefix2, (byte) -86))
																													{
																														if (lower.startsWith(Archive.staticBuffer, (byte) -82))
																														{
																															colour = 3;
																															string = string.substringFrom((byte) 81, Archive.staticBuffer.length(-61));
																															if (!running)
																																break colourCheck;
																														}
																														if (!lower.startsWith(ReferenceCache.aliasLabel, (byte) -83))
																														{
																															if (lower.startsWith(GlowPalette.colourPrefix5, (byte) -107))
																															{
																																string = string.substringFrom((byte) 82, GlowPalette.colourPrefix5.length(-61));
																																colour = 5;
																																if (!running)
																																	break colourCheck;
																															}
																															if (!lower.startsWith(Settings2.colourPrefix6, (byte) -102))
																															{
																																if (lower.startsWith(LayoutHelper.colourPrefix7, (byte) -74))
																																{
																																	string = string.substringFrom((byte) 74, LayoutHelper.colourPrefix7.length(-61));
																																	colour = 7;
																																	if (!running)
																																		break colourCheck;
																																}
																																if (lower.startsWith(Renderable.primaryLabel, (byte) -71))
																																{
																																	colour = 8;
																																	string = string.substringFrom((byte) 77, Renderable.primaryLabel.length(-61));
																																	if (!running)
																																		break colourCheck;
																																}
																																if (!lower.startsWith(ModelLoader.textC, (byte) -64))
																																{
																																	if (lower.startsWith(TextDecoder.colourPrefix10, (byte) -67))
																																	{
																																		colour = 10;
																																		string = string.substringFrom((byte) 125, TextDecoder.colourPrefix10.length(-61));
																																		if (!running)
																																			break colourCheck;
																																	}
																																	if (!lower.startsWith(Model.primaryError, (byte) -118))
																																	{
																																		// If no primary colour prefix matched and alternate
																																		// codes are off, the colour stays 0 and the text is
																																		// left whole.
																																		if (PhraseCategory.altCodesEnabled == 0)
																																			break colourCheck;
																																		// With alternate codes on, a second set of prefixes
																																		// maps onto the same colours 0 to 11, from infoText
																																		// at 0 to fallbackError at 11.
																																		if (lower.startsWith(LightingRenderer.infoText, (byte) -83))
																																		{
																																			string = string.substringFrom((byte) 83, LightingRenderer.infoText.length(-61));
																																			colour = 0;
																																			if (!running)
																																				break colourCheck;
																																		}
																																		if (lower.startsWith(GlobalState.altColourPrefix1, (byte) -86))
																																		{
																																			string = string.substringFrom((byte) 95, GlobalState.altColourPrefix1.length(-61));
																																			colour = 1;
																																			if (!running)
																																				break colourCheck;
																																		}
																																		if (!lower.startsWith(Archive2.altColourPrefix2, (byte) -127))
																																		{
																																			if (!lower.startsWith(Archive.activeLabel, (byte) -104))
																																			{
																																				if (lower.startsWith(ReferenceCache.thirdLabel, (byte) -86))
																																				{
																																					string = string.substringFrom((byte) 107, ReferenceCache.thirdLabel.length(-61));
																																					colour = 4;
																																					if (!running)
																																						break colourCheck;
																																				}
																																				if (lower.startsWith(GlowPalette.altColourPrefix5, (byte) -75))
																																				{
																																					colour = 5;
																																					string = string.substringFrom((byte) 74, GlowPalette.altColourPrefix5.length(-61));
																																					if (!running)
																																						break colourCheck;
																																				}
																																				if (lower.startsWith(Interpolator.blinkLabel, (byte) -93))
																																				{
																																					colour = 6;
																																					string = string.substringFrom((byte) 114, Interpolator.blinkLabel.length(-61));
																																					if (!running)
																																						break colourCheck;
																																				}
																																				if (lower.startsWith(WidgetUpdater.updaterText, (byte) -116))
																																				{
																																					colour = 7;
																																					string = string.substringFrom((byte) 99, WidgetUpdater.updaterText.length(-61));
																																					if (!running)
																																						break colourCheck;
																																				}
																																				if (lower.startsWith(Renderable.secondaryLabel, (byte) -82))
																																				{
																																					colour = 8;
																																					string = string.substringFrom((byte) 89, Renderable.secondaryLabel.length(-61));
																																					if (!running)
																																						break colourCheck;
																																				}
																																				if (lower.startsWith(ModelLoader.textD, (byte) -122))
																																				{
																																					colour = 9;
																																					string = string.substringFrom((byte) 105, ModelLoader.textD.length(-61));
																																					if (!running)
																																						break colourCheck;
																																				}
																																				if (lower.startsWith(TradeTexts.tradeText, (byte) -78))
																																				{
																																					colour = 10;
																																					string = string.substringFrom((byte) 126, TradeTexts.tradeText.length(-61));
																																					if (!running)
																																						break colourCheck;
																																				}
																																				if (!lower.startsWith(Model.fallbackError, (byte) -97))
																																					break colourCheck;
																																				colour = 11;
																																				string = string.substringFrom((byte) 120, Model.fallbackError.length(-61));
																																				if (!running)
																																					break colourCheck;
																																			}
																																			string = string.substringFrom((byte) 109, Archive.activeLabel.length(-61));
																																			colour = 3;
																																			if (!running)
																																				break colourCheck;
																																		}
																																		string = string.substringFrom((byte) 95, Archive2.altColourPrefix2.length(-61));
																																		colour = 2;
																																		if (!running)
																																			break colourCheck;
																																	}
																																	colour = 11;
																																	string = string.substringFrom((byte) 117, Model.primaryError.length(-61));
																																	if (!running)
																																		break colourCheck;
																																}
																																colour = 9;
																																string = string.substringFrom((byte) 79, ModelLoader.textC.length(-61));
																																if (!running)
																																	break colourCheck;
																															}
																															colour = 6;
																															string = string.substringFrom((byte) 104, Settings2.colourPrefix6.length(-61));
																															if (!running)
																																break colourCheck;
																														}
																														colour = 4;
																														string = string.substringFrom((byte) 69, ReferenceCache.aliasLabel.length(-61));
																														if (!running)
																															break colourCheck;
																													}
																													colour = 2;
																													string = string.substringFrom((byte) 65, Archive2.colourPrefix2.length(-61));
																													if (!running)
																														break colourCheck;
																												}
																												colour = 1;
																												string = string.substringFrom((byte) 72, GlobalState.colourPrefix1.length(-61));
																												if (!running)
																													break colourCheck;
																											}
																											colour = 0;
																											string = string.substringFrom((byte) 122, LightingRenderer.fallbackText.length(-61));
																										}
																										// The effect code is tested on what is left after
																										// the colour code, so it only counts when written
																										// right after it.
																										GameException lowerRest = string.toLowerCase(48);
																										// strip a following effect code
																										effectCheck:
																										{
																											// Primary effect prefixes give effects 1 to 5; with
																											// alternate codes on, the alternate set is tried as
																											// well and also gives 1 to 5. No match leaves effect
																											// 0 and the text unchanged.
																											if (!lowerRest.startsWith(Markup.effectPrefix1, (byte) -68))
																											{
																												if (lowerRest.startsWith(WaveEffect.effectPrefix2, (byte) -68))
																												{
																													effect = 2;
																													string = string.substringFrom((byte) 126, WaveEffect.effectPrefix2.length(-61));
																													if (!running)
																														break effectCheck;
																												}
																												if (lowerRest.startsWith(ScrollEffect.effectPrefix3, (byte) -80))
																												{
																													string = string.substringFrom((byte) 65, ScrollEffect.effectPrefix3.length(-61));
																													effect = 3;
																													if (!running)
																														break effectCheck;
																												}
																												if (!lowerRest.startsWith(SlideEffect.effectPrefix4, (byte) -72))
																												{
																													if (!lowerRest.startsWith(PhraseMessage.effectPrefix5, (byte) -100))
																													{
																														if (~PhraseCategory.altCodesEnabled == -1)
																															break effectCheck;
																														if (!lowerRest.startsWith(Markup.altEffectPrefix1, (byte) -84))
																														{
																															if (lowerRest.startsWith(WaveEffect.altEffectPrefix2, (byte) -118))
																															{
																																string = string.substringFrom((byte) 110, WaveEffect.altEffectPrefix2.length(-61));
																																effect = 2;
																																if (!running)
																																	break effectCheck;
																															}
																															if (!lowerRest.startsWith(SourceSprite.scrollText, (byte) -112))
																															{
																																if (lowerRest.startsWith(SlideEffect.altEffectPrefix4, (byte) -77))
																																{
																																	string = string.substringFrom((byte) 88, SlideEffect.altEffectPrefix4.length(-61));
																																	effect = 4;
																																	if (!running)
																																		break effectCheck;
																																}
																																if (!lowerRest.startsWith(PhraseMessage.altEffectPrefix5, (byte) -114))
																																	break effectCheck;
																																effect = 5;
																																string = string.substringFrom((byte) 122, PhraseMessage.altEffectPrefix5.length(-61));
																																if (!running)
																																	break effectCheck;
																															}
																															string = string.substringFrom((byte) 124, SourceSprite.scrollText.length(-61));
																															effect = 3;
																															if (!running)
																																break effectCheck;
																														}
																														effect = 1;
																														string = string.substringFrom((byte) 114, Markup.altEffectPrefix1.length(-61));
																														if (!running)
																															break effectCheck;
																													}
																													string = string.substringFrom((byte) 98, PhraseMessage.effectPrefix5.length(-61));
																													effect = 5;
																													if (!running)
																														break effectCheck;
																												}
																												effect = 4;
																												string = string.substringFrom((byte) 110, SlideEffect.effectPrefix4.length(-61));
																												if (!running)
																													break effectCheck;
																											}
																											effect = 1;
																											string = string.substringFrom((byte) 88, Markup.effectPrefix1.length(-61));
																										}
																										// Packet 104 starts with a zero byte, then colour,
																										// effect and the encoded text; the count of bytes
																										// written after start goes to writeSizeByte, so
																										// colour 2, effect 0 and 6 encoded text bytes give
																										// 8.
																										SceneObject.polygonPool.writeOpcode(104, 2976);
																										SceneObject.polygonPool.writeByte((byte) 106, 0);
																										int start = SceneObject.polygonPool.position;
																										SceneObject.polygonPool.writeByte((byte) 104, colour);
																										SceneObject.polygonPool.writeByte((byte) 113, effect);
																										StringUtil.writeEncoded(SceneObject.polygonPool, string, 0);
																										SceneObject.polygonPool.writeSizeByte((byte) 21, SceneObject.polygonPool.position - start);
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5010)
																									{
																										// Opcode 5009 sends a private message: it pops the
																										// target name below the text and applies the same
																										// rights check as public chat.
																										stringStackSize -= 2;
																										GameException string = Dispatcher.cachedSlots[stringStackSize];
																										GameException other = Dispatcher.cachedSlots[stringStackSize - -1];
																										if (~SessionInfo.rights == -1 && (~AccountFlags.chatRestricted == -2 || ChatFlags.quickChatOnly == 1 && !running))
																											continue;
																										// Packet 69 carries a zero byte, the target name
																										// encoded as a long, then the encoded text, with the
																										// byte count after start handed to writeSizeByte.
																										SceneObject.polygonPool.writeOpcode(69, 2976);
																										EntityState2.counter++;
																										SceneObject.polygonPool.writeByte((byte) 108, 0);
																										int start = SceneObject.polygonPool.position;
																										SceneObject.polygonPool.writeLong(string.encodeName(92), (byte) -112);
																										StringUtil.writeEncoded(SceneObject.polygonPool, other, 0);
																										SceneObject.polygonPool.writeSizeByte((byte) 21, -start + SceneObject.polygonPool.position);
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5011)
																									{
																										// Opcode 5010 pushes the sender of a stored message,
																										// or the empty string for an index of 100 or more or
																										// an unset entry.
																										int index = IntStack.values[--intStackSize];
																										GameException string = null;
																										if (index < 100)
																											string = HitPool.messageSenders[index];
																										if (string == null)
																											string = TileData.emptyString;
																										Dispatcher.cachedSlots[stringStackSize++] = string;
																										if (!running)
																											continue;
																									}
																									if (opcode == 5011)
																									{
																										// Opcode 5011 pushes the clan name stored with a
																										// message under the same rules as 5010.
																										int index = IntStack.values[--intStackSize];
																										GameException string = null;
																										if (~index > -101)
																											string = ChatHistory.messageClans[index];
																										if (string == null)
																											string = TileData.emptyString;
																										Dispatcher.cachedSlots[stringStackSize++] = string;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5013)
																									{
																										// Opcode 5012 pushes a message's flags, or -1 for an
																										// index of 100 or more.
																										int index = IntStack.values[--intStackSize];
																										int flags = -1;
																										if (~index > -101)
																											flags = UiTextures.messageFlags[index];
																										IntStack.values[intStackSize++] = flags;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5016)
																									{
																										GameException string;
																										// Opcode 5015 pushes the local player's name, or
																										// UpdateList.defaultName when there is no player or
																										// it has no name yet.
																										if (Archive.localPlayer == null || Archive.localPlayer.name == null)
																										{
																											string = UpdateList.defaultName;
																											if (running)
																												string = Archive.localPlayer.name;
																										}
																										else
																											string = Archive.localPlayer.name;
																										Dispatcher.cachedSlots[stringStackSize++] = string;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5017)
																									{
																										// Opcode 5016 pushes the trade chat mode and 5017
																										// pushes ChatSettings.effectsDisabled.
																										IntStack.values[intStackSize++] = ByteArrays.tradeChatMode;
																										if (!running)
																											continue;
																									}
																									if (opcode == 5017)
																									{
																										IntStack.values[intStackSize++] = ChatSettings.effectsDisabled;
																										if (!running)
																											continue;
																									}
																									if (opcode == 5050)
																									{
																										// Opcodes 5050 to 5054 read quick-chat categories
																										// from LookupRegistry.getCategory: its name,
																										// subcategory count (0 when none), subcategory by
																										// index, phrase count (0 when none) and phrase by
																										// index.
																										int categoryId = IntStack.values[--intStackSize];
																										Dispatcher.cachedSlots[stringStackSize++] = LookupRegistry.getCategory(categoryId, 1221).name;
																										if (!running)
																											continue;
																									}
																									if (opcode == 5051)
																									{
																										PhraseCategory table = LookupRegistry.getCategory(IntStack.values[--intStackSize], 1221);
																										if (table.subcategories == null)
																										{
																											IntStack.values[intStackSize++] = 0;
																											if (!running)
																												continue;
																										}
																										IntStack.values[intStackSize++] = table.subcategories.length;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5053)
																									{
																										intStackSize -= 2;
																										int categoryId = IntStack.values[intStackSize];
																										int index = IntStack.values[1 + intStackSize];
																										int subcategory = LookupRegistry.getCategory(categoryId, 1221).subcategories[index];
																										IntStack.values[intStackSize++] = subcategory;
																										if (!running)
																											continue;
																									}
																									if (opcode == 5053)
																									{
																										PhraseCategory table = LookupRegistry.getCategory(IntStack.values[--intStackSize], 1221);
																										if (table.phrases == null)
																										{
																											IntStack.values[intStackSize++] = 0;
																											if (!running)
																												continue;
																										}
																										IntStack.values[intStackSize++] = table.phrases.length;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5055)
																									{
																										intStackSize -= 2;
																										int categoryId = IntStack.values[intStackSize];
																										int index = IntStack.values[intStackSize - -1];
																										IntStack.values[intStackSize++] = LookupRegistry.getCategory(categoryId, 1221).phrases[index];
																										if (!running)
																											continue;
																									}
																									if (opcode == 5055)
																									{
																										int phraseId = IntStack.values[--intStackSize];
																										// Opcode 5055 pushes the text of the phrase
																										// definition SceneRenderer.loadModel returns for the
																										// popped id.
																										Dispatcher.cachedSlots[stringStackSize++] = SceneRenderer.loadModel(phraseId, 1).getText((byte) 67);
																										if (!running)
																											continue;
																									}
																									if (opcode == 5056)
																									{
																										// Opcode 5056 pushes the number of responses a
																										// phrase has, or 0 when its response array is null.
																										SceneDataDecoder map = SceneRenderer.loadModel(IntStack.values[--intStackSize], 1);
																										if (map.responses != null)
																										{
																											IntStack.values[intStackSize++] = map.responses.length;
																											if (!running)
																												continue;
																										}
																										IntStack.values[intStackSize++] = 0;
																										if (!running)
																											continue;
																									}
																									if (opcode == 5057)
																									{
																										intStackSize -= 2;
																										int phraseId = IntStack.values[intStackSize];
																										int index = IntStack.values[intStackSize - -1];
																										// Opcode 5057 pops phrase id below index and pushes
																										// that response id.
																										IntStack.values[intStackSize++] = SceneRenderer.loadModel(phraseId, 1).responses[index];
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5059)
																									{
																										// Opcode 5058 starts building a phrase: it stores
																										// the id and definition in ArrayCopy.activePhrase
																										// and creates an argument array sized by the
																										// definition's argument count. Opcodes 5059 to 5061,
																										// 5068 and 5069 read this shared phrase, so 5058
																										// must run first.
																										ArrayCopy.activePhrase = new PhraseMessage();
																										ArrayCopy.activePhrase.phraseId = IntStack.values[--intStackSize];
																										ArrayCopy.activePhrase.phrase = SceneRenderer.loadModel(ArrayCopy.activePhrase.phraseId, 1);
																										ArrayCopy.activePhrase.arguments = new int[ArrayCopy.activePhrase.phrase.argumentCount(0)];
																										if (!running)
																											continue;
																									}
																									if (opcode == 5059)
																									{
																										// Opcode 5059 sends packet 246: a zero byte, then
																										// type byte 0, the phrase id as a short and the
																										// encoded arguments, sized through writeSizeByte.
																										SceneObject.polygonPool.writeOpcode(246, 2976);
																										SceneObject.polygonPool.writeByte((byte) 126, 0);
																										SpriteCache.counter++;
																										int start = SceneObject.polygonPool.position;
																										SceneObject.polygonPool.writeByte((byte) 124, 0);
																										SceneObject.polygonPool.writeShort(ArrayCopy.activePhrase.phraseId, (byte) 51);
																										ArrayCopy.activePhrase.phrase.encode(SceneObject.polygonPool, 4056, ArrayCopy.activePhrase.arguments);
																										SceneObject.polygonPool.writeSizeByte((byte) 21, SceneObject.polygonPool.position + -start);
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5061)
																									{
																										// Opcode 5060 sends packet 227: the popped name as a
																										// long, then the phrase id and its encoded
																										// arguments.
																										UsageStats.counter++;
																										GameException string = Dispatcher.cachedSlots[--stringStackSize];
																										SceneObject.polygonPool.writeOpcode(227, 2976);
																										SceneObject.polygonPool.writeByte((byte) 117, 0);
																										int start = SceneObject.polygonPool.position;
																										SceneObject.polygonPool.writeLong(string.encodeName(126), (byte) -123);
																										SceneObject.polygonPool.writeShort(ArrayCopy.activePhrase.phraseId, (byte) 51);
																										ArrayCopy.activePhrase.phrase.encode(SceneObject.polygonPool, 4056, ArrayCopy.activePhrase.arguments);
																										SceneObject.polygonPool.writeSizeByte((byte) 21, -start + SceneObject.polygonPool.position);
																										if (!running)
																											continue;
																									}
																									if (opcode == 5061)
																									{
																										// Opcode 5061 sends packet 246 like 5059 but with
																										// type byte 1.
																										SceneObject.polygonPool.writeOpcode(246, 2976);
																										SpriteCache.counter++;
																										SceneObject.polygonPool.writeByte((byte) 113, 0);
																										int start = SceneObject.polygonPool.position;
																										SceneObject.polygonPool.writeByte((byte) 117, 1);
																										SceneObject.polygonPool.writeShort(ArrayCopy.activePhrase.phraseId, (byte) 51);
																										ArrayCopy.activePhrase.phrase.encode(SceneObject.polygonPool, 4056, ArrayCopy.activePhrase.arguments);
																										SceneObject.polygonPool.writeSizeByte((byte) 21, SceneObject.polygonPool.position - start);
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5063)
																									{
																										// Opcodes 5062 and 5063 pop category id below index
																										// and push that subcategory or phrase shortcut.
																										intStackSize -= 2;
																										int index = IntStack.values[1 + intStackSize];
																										int categoryId = IntStack.values[intStackSize];
																										IntStack.values[intStackSize++] = LookupRegistry.getCategory(categoryId, 1221).subcategoryShortcuts[index];
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5064)
																									{
																										intStackSize -= 2;
																										int categoryId = IntStack.values[intStackSize];
																										int index = IntStack.values[1 + intStackSize];
																										IntStack.values[intStackSize++] = LookupRegistry.getCategory(categoryId, 1221).phraseShortcuts[index];
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5065)
																									{
																										// Opcode 5064 looks a subcategory up by shortcut; a
																										// shortcut of -1 pushes -1 without any lookup.
																										intStackSize -= 2;
																										int categoryId = IntStack.values[intStackSize];
																										int shortcut = IntStack.values[intStackSize + 1];
																										if (shortcut != -1)
																										{
																											IntStack.values[intStackSize++] = LookupRegistry.getCategory(categoryId, 1221).findSubcategory(shortcut, (byte) -125);
																											if (!running)
																												continue;
																										}
																										IntStack.values[intStackSize++] = -1;
																										if (!running)
																											continue;
																									}
																									if (opcode == 5065)
																									{
																										// Opcode 5065 looks a phrase up by shortcut the same
																										// way, again returning -1 for a shortcut of -1.
																										intStackSize -= 2;
																										int categoryId = IntStack.values[intStackSize];
																										int shortcut = IntStack.values[intStackSize - -1];
																										if (~shortcut != 0)
																										{
																											IntStack.values[intStackSize++] = LookupRegistry.getCategory(categoryId, 1221).findPhrase((byte) -85, shortcut);
																											if (!running)
																												continue;
																										}
																										IntStack.values[intStackSize++] = -1;
																										if (!running)
																											continue;
																									}
																									if (opcode == 5066)
																									{
																										// Opcode 5066 pushes the argument count of the
																										// phrase with the popped id.
																										int phraseId = IntStack.values[--intStackSize];
																										IntStack.values[intStackSize++] = SceneRenderer.loadModel(phraseId, 1).argumentCount(0);
																										if (!running)
																											continue;
																									}
																									if (opcode == 5067)
																									{
																										// Opcode 5067 pops phrase id below argument index,
																										// pushes that argument's type and also prints it to
																										// standard output.
																										intStackSize -= 2;
																										int argIndex = IntStack.values[1 + intStackSize];
																										int argType = SceneRenderer.loadModel(IntStack.values[intStackSize], 1).getArgumentType(0, argIndex);
																										System.out.println(new StringBuffer("chatphrase_getdynamiccommand=").append(argType).toString());
																										IntStack.values[intStackSize++] = argType;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5069)
																									{
																										// Opcodes 5068 and 5069 both store the top value
																										// into the active phrase's argument at the lower
																										// index.
																										intStackSize -= 2;
																										int argIndex = IntStack.values[intStackSize];
																										int value = IntStack.values[intStackSize - -1];
																										ArrayCopy.activePhrase.arguments[argIndex] = value;
																										if (!running)
																											continue;
																									}
																									if (~opcode == -5070)
																									{
																										intStackSize -= 2;
																										int argIndex = IntStack.values[intStackSize];
																										int value = IntStack.values[1 + intStackSize];
																										ArrayCopy.activePhrase.arguments[argIndex] = value;
																										if (!running)
																											continue;
																									}
																									if (opcode != 5070)
																										break;
																									// Opcode 5070 pops phrase id, argument index and
																									// value in that order; only an argument of type 0 is
																									// accepted, any other throws "bad command", and the
																									// pushed result comes from getDynamicValue.
																									intStackSize -= 3;
																									int phraseId = IntStack.values[intStackSize];
																									int argIndex = IntStack.values[1 + intStackSize];
																									int value = IntStack.values[2 + intStackSize];
																									SceneDataDecoder map = SceneRenderer.loadModel(phraseId, 1);
																									if (map.getArgumentType(0, argIndex) != 0)
																										throw new RuntimeException("bad command");
																									IntStack.values[intStackSize++] = map.getDynamicValue(argIndex, -121, value);
																									if (!running)
																										continue;
																								}
																								if (~opcode == -4201)
																								{
																									// Opcode 4200 pushes the name of the definition with
																									// the popped id.
																									int itemId = IntStack.values[--intStackSize];
																									Dispatcher.cachedSlots[stringStackSize++] = LocTypeList.get(127, itemId).name;
																									if (!running)
																										continue;
																								}
																								if (~opcode == -4202)
																								{
																									// Opcode 4201 pops an id below an option number;
																									// options 1 to 5 read actionLabels[0] to [4], and
																									// any other number or an unset label gives the empty
																									// string.
																									intStackSize -= 2;
																									int itemId = IntStack.values[intStackSize];
																									int option = IntStack.values[1 + intStackSize];
																									LocType type = LocTypeList.get(117, itemId);
																									if (option < 1 || option > 5 || type.actionLabels[option - 1] == null)
																									{
																										Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																										if (!running)
																											continue;
																									}
																									Dispatcher.cachedSlots[stringStackSize++] = type.actionLabels[-1 + option];
																									if (!running)
																										continue;
																								}
																								if (opcode == 4202)
																								{
																									// Opcode 4202 does the same from textureModels.
																									intStackSize -= 2;
																									int option = IntStack.values[1 + intStackSize];
																									LocType type = LocTypeList.get(116, IntStack.values[intStackSize]);
																									if (option < 1 || option > 5 || type.textureModels[option - 1] == null)
																									{
																										Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																										if (!running)
																											continue;
																									}
																									Dispatcher.cachedSlots[stringStackSize++] = type.textureModels[-1 + option];
																									if (!running)
																										continue;
																								}
																								if (~opcode == -4204)
																								{
																									// Opcode 4203 pushes the definition's fadeLevel.
																									int itemId = IntStack.values[--intStackSize];
																									IntStack.values[intStackSize++] = LocTypeList.get(-25, itemId).fadeLevel;
																									if (!running)
																										continue;
																								}
																								if (~opcode == -4205)
																								{
																									// Opcode 4204 pushes 1 only when hasOrigin is
																									// exactly 1.
																									int itemId = IntStack.values[--intStackSize];
																									IntStack.values[intStackSize++] = ~LocTypeList.get(123, itemId).hasOrigin == -2 ? 1 : 0;
																									if (!running)
																										continue;
																								}
																								if (~opcode == -4206)
																								{
																									// Opcode 4205 pushes mapIconAlt when ambientTexture
																									// is -1 and mapIconAlt is 0 or more; otherwise it
																									// pushes the id it was given.
																									int itemId = IntStack.values[--intStackSize];
																									LocType type = LocTypeList.get(117, itemId);
																									if (type.ambientTexture == -1 && type.mapIconAlt >= 0)
																									{
																										IntStack.values[intStackSize++] = type.mapIconAlt;
																										if (!running)
																											continue;
																									}
																									IntStack.values[intStackSize++] = itemId;
																									if (!running)
																										continue;
																								}
																								if (~opcode == -4207)
																								{
																									// Opcode 4206 is the opposite case: mapIconAlt when
																									// ambientTexture is 0 or more and mapIconAlt is 0 or
																									// more, else the given id.
																									int itemId = IntStack.values[--intStackSize];
																									LocType type = LocTypeList.get(-125, itemId);
																									if (type.ambientTexture < 0 || ~type.mapIconAlt > -1)
																									{
																										IntStack.values[intStackSize++] = itemId;
																										if (!running)
																											continue;
																									}
																									IntStack.values[intStackSize++] = type.mapIconAlt;
																									if (!running)
																										continue;
																								}
																								if (~opcode == -4208)
																								{
																									// Opcode 4207 pushes hasBlockFlag as 1 or 0.
																									int itemId = IntStack.values[--intStackSize];
																									IntStack.values[intStackSize++] = LocTypeList.get(-72, itemId).hasBlockFlag ? 1 : 0;
																									if (!running)
																										continue;
																								}
																								if (~opcode == -4211)
																								{
																									// Opcode 4210 pops a search string and a flag (1
																									// means true), runs the search and pushes
																									// SearchState.resultCount.
																									GameException string = Dispatcher.cachedSlots[--stringStackSize];
																									SoundSource2.searchItems(IntStack.values[--intStackSize] == 1, string, (byte) 115);
																									IntStack.values[intStackSize++] = SearchState.resultCount;
																									if (!running)
																										continue;
																								}
																								if (~opcode == -4212)
																								{
																									// Opcode 4211 pushes the low 16 bits of the next
																									// result and advances the cursor; it pushes -1 once
																									// results are used up or absent.
																									if (SearchResults.results != null && SearchState.resultCount > ChannelState.searchCursor)
																									{
																										IntStack.values[intStackSize++] = Model2.bitwiseAnd(65535, SearchResults.results[ChannelState.searchCursor++]);
																										if (!running)
																											continue;
																									}
																									IntStack.values[intStackSize++] = -1;
																									if (!running)
																										continue;
																								}
																								if (~opcode != -4213)
																									break;
																								// Opcode 4212 rewinds the result cursor to 0 so 4211
																								// starts from the first result again.
																								ChannelState.searchCursor = 0;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4101)
																							{
																								// Opcode 4100 pops a string and an int and pushes
																								// the string followed by the int as formatted by
																								// Minimap.formatNumber with a false flag.
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								int value = IntStack.values[--intStackSize];
																								Dispatcher.cachedSlots[stringStackSize++] = StringConcat.concat(new GameException[] { string, Minimap.formatNumber((byte) -9, value, false) }, -54);
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4102)
																							{
																								// Opcode 4101 joins the lower string and the top
																								// string into one.
																								stringStackSize -= 2;
																								GameException string = Dispatcher.cachedSlots[stringStackSize];
																								GameException other = Dispatcher.cachedSlots[stringStackSize + 1];
																								Dispatcher.cachedSlots[stringStackSize++] = StringConcat.concat(new GameException[] { string, other }, -52);
																								if (!running)
																									continue;
																							}
																							if (opcode == 4102)
																							{
																								// Opcode 4102 is 4100 with formatNumber's flag set
																								// to true.
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								int value = IntStack.values[--intStackSize];
																								Dispatcher.cachedSlots[stringStackSize++] = StringConcat.concat(new GameException[] { string, Minimap.formatNumber((byte) -4, value, true) }, -104);
																								if (!running)
																									continue;
																							}
																							if (opcode == 4103)
																							{
																								// Opcode 4103 replaces the top string with its
																								// lower-case form.
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								Dispatcher.cachedSlots[stringStackSize++] = string.toLowerCase(48);
																								if (!running)
																									continue;
																							}
																							if (opcode == 4104)
																							{
																								// Opcode 4104 turns a day count into a date string:
																								// the literal is added to the popped count and the
																								// sum multiplied by the 86400000 milliseconds in a
																								// day. Calendar fields 5, 2 and 1 then give day,
																								// month index into monthNames and year, joined by
																								// client.dateSeparator.
																								long millis = 86400000L * (IntStack.values[--intStackSize] + 11745L);
																								GlobalState.calendar.setTime(new Date(millis));
																								int day = GlobalState.calendar.get(5);
																								int month = GlobalState.calendar.get(2);
																								int year = GlobalState.calendar.get(1);
																								Dispatcher.cachedSlots[stringStackSize++] = StringConcat.concat(new GameException[] { Minimap.formatNumber((byte) -9, day, false), client.dateSeparator, SceneHelper.monthNames[month], client.dateSeparator, Minimap.formatNumber((byte) -9, year, false) }, -8);
																								if (!running)
																									continue;
																							}
																							if (opcode == 4105)
																							{
																								// Opcode 4105 pushes the top string when the local
																								// player's appearance is flagged and the lower one
																								// otherwise; a null appearance counts as unflagged.
																								stringStackSize -= 2;
																								GameException string = Dispatcher.cachedSlots[stringStackSize - -1];
																								GameException other = Dispatcher.cachedSlots[stringStackSize];
																								if (Archive.localPlayer.appearance == null || !Archive.localPlayer.appearance.flagged)
																								{
																									Dispatcher.cachedSlots[stringStackSize++] = other;
																									if (!running)
																										continue;
																								}
																								Dispatcher.cachedSlots[stringStackSize++] = string;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4107)
																							{
																								// Opcode 4106 pushes the popped int formatted by
																								// Minimap.formatNumber.
																								int value = IntStack.values[--intStackSize];
																								Dispatcher.cachedSlots[stringStackSize++] = Minimap.formatNumber((byte) -9, value, false);
																								if (!running)
																									continue;
																							}
																							if (opcode == 4107)
																							{
																								// Opcode 4107 compares the lower string with the top
																								// one through compareToCollated and pushes the int
																								// result.
																								stringStackSize -= 2;
																								IntStack.values[intStackSize++] = Dispatcher.cachedSlots[stringStackSize].compareToCollated(Dispatcher.cachedSlots[1 + stringStackSize], -224);
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4109)
																							{
																								// Opcode 4108 loads the font named by the top int
																								// from TextDecoder.fontArchive, builds a new
																								// FontRenderer on each call, and pushes the height
																								// the popped text takes when wrapped to the lower
																								// int as width.
																								intStackSize -= 2;
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								int width = IntStack.values[intStackSize];
																								int fontId = IntStack.values[intStackSize + 1];
																								byte[] buf = TextDecoder.fontArchive.getFile(0, 0, fontId);
																								PathCoords metrics = new FontRenderer(buf);
																								metrics.setSprites(SoundEnvelope.segmentBuffers, null);
																								IntStack.values[intStackSize++] = metrics.getParagraphHeight(string, width);
																								if (!running)
																									continue;
																							}
																							if (opcode == 4109)
																							{
																								// Opcode 4109 does the same but pushes the wrapped
																								// width instead of the height.
																								intStackSize -= 2;
																								int fontId = IntStack.values[intStackSize - -1];
																								int width = IntStack.values[intStackSize];
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								byte[] buf = TextDecoder.fontArchive.getFile(0, 0, fontId);
																								PathCoords metrics = new FontRenderer(buf);
																								metrics.setSprites(SoundEnvelope.segmentBuffers, null);
																								IntStack.values[intStackSize++] = metrics.getParagraphWidth(string, width);
																								if (!running)
																									continue;
																							}
																							if (opcode == 4110)
																							{
																								// Opcode 4110 pops a selector int; 1 pushes the
																								// lower of two popped strings, any other value the
																								// top one.
																								stringStackSize -= 2;
																								GameException string = Dispatcher.cachedSlots[1 + stringStackSize];
																								GameException other = Dispatcher.cachedSlots[stringStackSize];
																								if (IntStack.values[--intStackSize] == 1)
																								{
																									Dispatcher.cachedSlots[stringStackSize++] = other;
																									if (!running)
																										continue;
																								}
																								Dispatcher.cachedSlots[stringStackSize++] = string;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4112)
																							{
																								// Opcode 4111 replaces the top string with
																								// PathCoords.escape of it.
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								Dispatcher.cachedSlots[stringStackSize++] = PathCoords.escape(string);
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4113)
																							{
																								// Opcode 4112 appends the popped character code to
																								// the popped string; a code of -1 throws "null
																								// char".
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								int character = IntStack.values[--intStackSize];
																								if (character == -1)
																									throw new RuntimeException("null char");
																								Dispatcher.cachedSlots[stringStackSize++] = string.withChar(40, character);
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4114)
																							{
																								// Opcodes 4113 to 4116 push 1 or 0 from a
																								// character-class test on the popped code:
																								// isSolidCode, isAlphaNumeric, isValidChar and
																								// isNumeric.
																								int character = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = LocDefinition.isSolidCode(character, 159) ? 1 : 0;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4115)
																							{
																								int character = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = !CharTests.isAlphaNumeric(character, 122) ? 0 : 1;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4116)
																							{
																								int character = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = !Face.isValidChar(character, 0) ? 0 : 1;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4117)
																							{
																								int character = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = !SearchResults.isNumeric(character, 107) ? 0 : 1;
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4118)
																							{
																								// Opcode 4117 pushes a string's length, or 0 for a
																								// null string.
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								if (string == null)
																								{
																									IntStack.values[intStackSize++] = 0;
																									if (!running)
																										continue;
																								}
																								IntStack.values[intStackSize++] = string.length(-61);
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4119)
																							{
																								// Opcode 4118 pops start below end and pushes that
																								// substring of the popped string.
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								intStackSize -= 2;
																								int start = IntStack.values[intStackSize];
																								int end = IntStack.values[1 + intStackSize];
																								Dispatcher.cachedSlots[stringStackSize++] = string.substring(end, start, true);
																								if (!running)
																									continue;
																							}
																							// remove markup tags between '<' and '>'
																							if (~opcode == -4120)
																							{
																								// Opcode 4119: the output buffer starts with the
																								// input length as capacity and is trimmed once the
																								// scan ends.
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								GameException stripped = StringDecoder.allocBuffer(string.length(-61), 0);
																								int insideTag = 0;
																								int index = 0;
																								int stripLoop;
																								if (running)
																									stripLoop = 0;
																								else
																									stripLoop = 1;
																								while (true)
																								{
																									if (stripLoop != 0)
																									{
																										if (~string.length(-61) >= ~index)
																										{
																											stripped.trimToSize((byte) -11);
																											Dispatcher.cachedSlots[stringStackSize++] = stripped;
																											if (running)
																												break;
																											continue execLoop;
																										}
																										stripLoop = 0;
																									}
																									else
																									{
																										int character = string.charAt((byte) 105, index);
																										tagCheck:
																										{
																											// A '<' opens a tag and is dropped, a '>' closes it
																											// and is dropped too, and other characters are kept
																											// only outside a tag, so "a<b>c" becomes "ac".
																											if (character == 60)
																											{
																												insideTag = 1;
																												if (!running)
																													break tagCheck;
																											}
																											if (~character != -63)
																											{
																												if (insideTag != 0)
																													break tagCheck;
																												stripped.appendChar(character, -119);
																												if (!running)
																													break tagCheck;
																											}
																											insideTag = 0;
																										}
																										index++;
																										stripLoop = 1;
																									}
																								}
																							}
																							if (opcode == 4120)
																							{
																								// Opcode 4120 pops two ints and a string and pushes
																								// indexOfByte, passing the top int first and the
																								// lower one second.
																								intStackSize -= 2;
																								GameException string = Dispatcher.cachedSlots[--stringStackSize];
																								int first = IntStack.values[intStackSize + 1];
																								int second = IntStack.values[intStackSize];
																								IntStack.values[intStackSize++] = string.indexOfByte((byte) 127, first, second);
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4122)
																							{
																								// Opcode 4121 pushes where the top string occurs in
																								// the lower one, searching from the popped start
																								// index.
																								stringStackSize -= 2;
																								GameException string = Dispatcher.cachedSlots[stringStackSize];
																								GameException other = Dispatcher.cachedSlots[1 + stringStackSize];
																								int start = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = string.indexOfPattern(-34, start, other);
																								if (!running)
																									continue;
																							}
																							if (~opcode == -4123)
																							{
																								// Opcode 4122 pushes the lower-case form of a
																								// character code and 4123 the result of
																								// ReferenceBinder.decodeCharCode.
																								int character = IntStack.values[--intStackSize];
																								IntStack.values[intStackSize++] = SceneHelper.toLowerChar(character, 192);
																								if (!running)
																									continue;
																							}
																							if (~opcode != -4124)
																								break;
																							int character = IntStack.values[--intStackSize];
																							IntStack.values[intStackSize++] = ReferenceBinder.decodeCharCode(character, 6);
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4001)
																						{
																							// Opcode 4000 adds lower and top; subtracting a
																							// negative is plain addition, and overflow wraps as
																							// in Java int arithmetic.
																							intStackSize -= 2;
																							int first = IntStack.values[intStackSize];
																							int second = IntStack.values[intStackSize - -1];
																							IntStack.values[intStackSize++] = first - -second;
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4002)
																						{
																							// Opcode 4001 subtracts the top from the lower
																							// value.
																							intStackSize -= 2;
																							int first = IntStack.values[intStackSize];
																							int second = IntStack.values[1 + intStackSize];
																							IntStack.values[intStackSize++] = first + -second;
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4003)
																						{
																							// Opcode 4002 multiplies the two popped values in
																							// int arithmetic.
																							intStackSize -= 2;
																							int second = IntStack.values[intStackSize + 1];
																							int first = IntStack.values[intStackSize];
																							IntStack.values[intStackSize++] = second * first;
																							if (!running)
																								continue;
																						}
																						if (opcode == 4003)
																						{
																							// Opcode 4003 divides lower by top, truncating
																							// toward zero so -7 / 2 gives -3; a zero divisor
																							// throws ArithmeticException, which ends the run
																							// through the error report.
																							intStackSize -= 2;
																							int second = IntStack.values[intStackSize + 1];
																							int first = IntStack.values[intStackSize];
																							IntStack.values[intStackSize++] = first / second;
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4005)
																						{
																							// Opcode 4004 pushes a random int from 0 to bound -
																							// 1; opcode 4005 below includes the bound itself.
																							int bound = IntStack.values[--intStackSize];
																							IntStack.values[intStackSize++] = (int) (Math.random() * bound);
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4006)
																						{
																							int bound = IntStack.values[--intStackSize];
																							IntStack.values[intStackSize++] = (int) ((bound - -1) * Math.random());
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4007)
																						{
																							// Opcode 4006 interpolates linearly. With start
																							// value 0, end value 100, start position 10, end
																							// position 20 and position 15 (pushed in that
																							// order), it pushes 0 + 5 * 100 / 10 = 50; equal
																							// positions divide by zero and throw.
																							intStackSize -= 5;
																							int startValue = IntStack.values[intStackSize];
																							int endValue = IntStack.values[1 + intStackSize];
																							int position = IntStack.values[intStackSize + 4];
																							int endPosition = IntStack.values[3 + intStackSize];
																							int startPosition = IntStack.values[intStackSize - -2];
																							IntStack.values[intStackSize++] = startValue - -((position - startPosition) * (endValue - startValue) / (endPosition + -startPosition));
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4008)
																						{
																							// Opcode 4007 adds a percentage in long arithmetic:
																							// base 200 and percent 15 give 15 * 200 / 100 + 200
																							// = 230.
																							intStackSize -= 2;
																							long percent = IntStack.values[1 + intStackSize];
																							long base = IntStack.values[intStackSize];
																							IntStack.values[intStackSize++] = (int) (percent * base / 100L + base);
																							if (!running)
																								continue;
																						}
																						if (opcode == 4008)
																						{
																							// Opcode 4008 sets a bit: value 5 with bit 1 gives
																							// 7.
																							intStackSize -= 2;
																							int value = IntStack.values[intStackSize];
																							int bit = IntStack.values[intStackSize + 1];
																							IntStack.values[intStackSize++] = BitMath.orBits(value, 1 << bit);
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4010)
																						{
																							// Opcode 4009 clears a bit: -1 - (1 << bit) equals
																							// the bitwise complement of that bit, so value 7
																							// with bit 1 gives 5.
																							intStackSize -= 2;
																							int bit = IntStack.values[intStackSize + 1];
																							int value = IntStack.values[intStackSize];
																							IntStack.values[intStackSize++] = Model2.bitwiseAnd(-1 - (1 << bit), value);
																							if (!running)
																								continue;
																						}
																						if (opcode == 4010)
																						{
																							// Opcode 4010 pushes 1 when the bit is set: value 5
																							// with bit 2 gives 1, with bit 1 gives 0.
																							intStackSize -= 2;
																							int value = IntStack.values[intStackSize];
																							int bit = IntStack.values[1 + intStackSize];
																							IntStack.values[intStackSize++] = ~Model2.bitwiseAnd(value, 1 << bit) != -1 ? 1 : 0;
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4012)
																						{
																							// Opcode 4011 pushes the remainder, which takes the
																							// sign of the lower value, so -7 % 3 gives -1.
																							intStackSize -= 2;
																							int second = IntStack.values[1 + intStackSize];
																							int first = IntStack.values[intStackSize];
																							IntStack.values[intStackSize++] = first % second;
																							if (!running)
																								continue;
																						}
																						if (opcode == 4012)
																						{
																							// Opcode 4012 raises the lower value to the top one
																							// and truncates; a base of 0 pushes 0 whatever the
																							// exponent.
																							intStackSize -= 2;
																							int base = IntStack.values[intStackSize];
																							int exponent = IntStack.values[1 + intStackSize];
																							if (~base == -1)
																							{
																								IntStack.values[intStackSize++] = 0;
																								if (!running)
																									continue;
																							}
																							IntStack.values[intStackSize++] = (int) Math.pow(base, exponent);
																							if (!running)
																								continue;
																						}
																						if (opcode == 4013)
																						{
																							// Opcode 4013 takes the root-th root, so base 16 and
																							// root 2 give 4; base 0 gives 0 and root 0 gives
																							// Integer.MAX_VALUE.
																							intStackSize -= 2;
																							int base = IntStack.values[intStackSize];
																							int root = IntStack.values[1 + intStackSize];
																							if (base == 0)
																							{
																								IntStack.values[intStackSize++] = 0;
																								if (!running)
																									continue;
																							}
																							if (~root == -1)
																							{
																								IntStack.values[intStackSize++] = Integer.MAX_VALUE;
																								if (!running)
																									continue;
																							}
																							IntStack.values[intStackSize++] = (int) Math.pow(base, 1.0 / root);
																							if (!running)
																								continue;
																						}
																						if (opcode == 4014)
																						{
																							// Opcodes 4014 and 4015 push the bitwise AND and OR
																							// of the two values.
																							intStackSize -= 2;
																							int second = IntStack.values[1 + intStackSize];
																							int first = IntStack.values[intStackSize];
																							IntStack.values[intStackSize++] = Model2.bitwiseAnd(second, first);
																							if (!running)
																								continue;
																						}
																						if (opcode == 4015)
																						{
																							intStackSize -= 2;
																							int first = IntStack.values[intStackSize];
																							int second = IntStack.values[intStackSize + 1];
																							IntStack.values[intStackSize++] = BitMath.orBits(second, first);
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4017)
																						{
																							// Opcode 4016 pushes the smaller of the two values;
																							// opcode 4017 below pushes the larger.
																							intStackSize -= 2;
																							int first = IntStack.values[intStackSize];
																							int second = IntStack.values[1 + intStackSize];
																							IntStack.values[intStackSize++] = ~second < ~first ? first : second;
																							if (!running)
																								continue;
																						}
																						if (~opcode == -4018)
																						{
																							intStackSize -= 2;
																							int first = IntStack.values[intStackSize];
																							int second = IntStack.values[1 + intStackSize];
																							IntStack.values[intStackSize++] = ~second <= ~first ? second : first;
																							if (!running)
																								continue;
																						}
																						if (~opcode != -4019)
																							break;
																						// Opcode 4018 scales in long arithmetic so the
																						// product cannot overflow: value 7, divisor 3 and
																						// multiplier 10 give 70 / 3 = 23.
																						intStackSize -= 3;
																						long value = IntStack.values[intStackSize];
																						long divisor = IntStack.values[intStackSize - -1];
																						long multiplier = IntStack.values[intStackSize + 2];
																						IntStack.values[intStackSize++] = (int) (value * multiplier / divisor);
																						if (!running)
																							continue;
																					}
																					if (opcode == 3600)
																					{
																						// Opcode 3600 pushes the friend count when the
																						// friend list state is 2 or more, -1 while it is 1
																						// and -2 while it is 0.
																						if (~FriendListState.state == -1)
																						{
																							IntStack.values[intStackSize++] = -2;
																							if (!running)
																								continue;
																						}
																						if (~FriendListState.state != -2)
																						{
																							IntStack.values[intStackSize++] = FriendList.count;
																							if (!running)
																								continue;
																						}
																						IntStack.values[intStackSize++] = -1;
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3602)
																					{
																						// Opcode 3601 pushes a friend's name, or the empty
																						// string unless the state is 2 and the index is
																						// below the count.
																						int index = IntStack.values[--intStackSize];
																						if (FriendListState.state == 2 && index < FriendList.count)
																						{
																							Dispatcher.cachedSlots[stringStackSize++] = TextUtil.friendNames[index];
																							if (!running)
																								continue;
																						}
																						Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																						if (!running)
																							continue;
																					}
																					if (opcode == 3602)
																					{
																						// Opcode 3602 pushes a friend's world, or 0 under
																						// the same conditions as 3601.
																						int index = IntStack.values[--intStackSize];
																						if (FriendListState.state != 2 || index >= FriendList.count)
																						{
																							IntStack.values[intStackSize++] = 0;
																							if (!running)
																								continue;
																						}
																						IntStack.values[intStackSize++] = FriendWorlds.worlds[index];
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3604)
																					{
																						// Opcode 3603 pushes a friend's rank, or 0 under the
																						// same conditions.
																						int index = IntStack.values[--intStackSize];
																						if (~FriendListState.state != -3 || ~index <= ~FriendList.count)
																						{
																							IntStack.values[intStackSize++] = 0;
																							if (!running)
																								continue;
																						}
																						IntStack.values[intStackSize++] = FriendRanks.ranks[index];
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3605)
																					{
																						// Opcode 3604 pops a name and an int for
																						// Lighting.setFriendRank.
																						GameException string = Dispatcher.cachedSlots[--stringStackSize];
																						Lighting.setFriendRank(IntStack.values[--intStackSize], false, string);
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3606)
																					{
																						// Opcodes 3605 to 3608 encode the popped name to a
																						// long and add or remove a friend or an ignore
																						// entry.
																						FriendList.addFriend(Dispatcher.cachedSlots[--stringStackSize].encodeName(-26), 32767);
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3607)
																					{
																						SocialActions.removeFriend(Dispatcher.cachedSlots[--stringStackSize].encodeName(117), (byte) -111);
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3608)
																					{
																						IgnoreActions.addIgnore(0, Dispatcher.cachedSlots[--stringStackSize].encodeName(-47));
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3609)
																					{
																						IgnoreList.removeIgnore(-118, Dispatcher.cachedSlots[--stringStackSize].encodeName(-102));
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3610)
																					{
																						GameException string = Dispatcher.cachedSlots[--stringStackSize];
																						// Opcode 3609: a name starting with either icon
																						// prefix loses its first 7 characters before the
																						// friend test.
																						if (string.startsWith(CaseConverter.iconPrefix, (byte) -65) || string.startsWith(EffectSlots.altIconPrefix, (byte) -126))
																							string = string.substringFrom((byte) 126, 7);
																						IntStack.values[intStackSize++] = !PhraseMessage.isFriend(string, (byte) 56) ? 0 : 1;
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3611)
																					{
																						// Opcode 3610 pushes a friend's world name, or the
																						// empty string unless the state is 2 and the index
																						// is below the count.
																						int index = IntStack.values[--intStackSize];
																						if (~FriendListState.state != -3 || FriendList.count <= index)
																						{
																							Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																							if (!running)
																								continue;
																						}
																						Dispatcher.cachedSlots[stringStackSize++] = FriendData.worldNames[index];
																						if (!running)
																							continue;
																					}
																					if (opcode == 3611)
																					{
																						// Opcode 3611 pushes the formatted channel name, or
																						// the empty string when not in a channel.
																						if (Minimap.channelName != null)
																						{
																							Dispatcher.cachedSlots[stringStackSize++] = Minimap.channelName.formatName((byte) 59);
																							if (!running)
																								continue;
																						}
																						Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																						if (!running)
																							continue;
																					}
																					if (opcode == 3612)
																					{
																						// Opcode 3612 pushes the channel size, or 0 when not
																						// in a channel.
																						if (Minimap.channelName == null)
																						{
																							IntStack.values[intStackSize++] = 0;
																							if (!running)
																								continue;
																						}
																						IntStack.values[intStackSize++] = BufferBase.clanSize;
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3614)
																					{
																						// Opcodes 3613 to 3615 push a channel member's name,
																						// world or rank; out of range or no channel gives
																						// the empty string or 0.
																						int index = IntStack.values[--intStackSize];
																						if (Minimap.channelName != null && ~BufferBase.clanSize < ~index)
																						{
																							Dispatcher.cachedSlots[stringStackSize++] = ChannelLists.members[index].name.formatName((byte) 59);
																							if (!running)
																								continue;
																						}
																						Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																						if (!running)
																							continue;
																					}
																					if (opcode == 3614)
																					{
																						int index = IntStack.values[--intStackSize];
																						if (Minimap.channelName != null && index < BufferBase.clanSize)
																						{
																							IntStack.values[intStackSize++] = ChannelLists.members[index].world;
																							if (!running)
																								continue;
																						}
																						IntStack.values[intStackSize++] = 0;
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3616)
																					{
																						int index = IntStack.values[--intStackSize];
																						if (Minimap.channelName != null && ~index > ~BufferBase.clanSize)
																						{
																							IntStack.values[intStackSize++] = ChannelLists.members[index].rank;
																							if (!running)
																								continue;
																						}
																						IntStack.values[intStackSize++] = 0;
																						if (!running)
																							continue;
																					}
																					if (opcode == 3616)
																					{
																						// Opcode 3616 pushes the local rank in the channel,
																						// and 3617 below joins the channel named by the
																						// popped string.
																						IntStack.values[intStackSize++] = Session.channelRank;
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3618)
																					{
																						// backUpActive is always true here, so joinChannel
																						// always receives false.
																						Settings2.joinChannel(Dispatcher.cachedSlots[--stringStackSize], !backUpActive);
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3619)
																					{
																						// Opcode 3618 pushes the rank needed to kick; 3619
																						// kicks the popped name and 3620 leaves the channel.
																						IntStack.values[intStackSize++] = ChannelRules.kickRank;
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3620)
																					{
																						ChannelCommands.kickMember((byte) 92, Dispatcher.cachedSlots[--stringStackSize].encodeName(76));
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3621)
																					{
																						ChannelActions.leaveChannel(-2415);
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3622)
																					{
																						// Opcode 3621 pushes the ignore count, or -1 while
																						// the friend list state is 0.
																						if (~FriendListState.state == -1)
																						{
																							IntStack.values[intStackSize++] = -1;
																							if (!running)
																								continue;
																						}
																						IntStack.values[intStackSize++] = FrameSync.ignoreCount;
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3623)
																					{
																						int index = IntStack.values[--intStackSize];
																						if (FriendListState.state != 0 && FrameSync.ignoreCount > index)
																						{
																							// Opcode 3622 decodes the stored base-37 hash back
																							// into a formatted name, or the empty string when
																							// out of range or the state is 0.
																							Dispatcher.cachedSlots[stringStackSize++] = Base37Codec.decodeBase37(-1, IgnoreList.hashes[index]).formatName((byte) 59);
																							if (!running)
																								continue;
																						}
																						Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																						if (!running)
																							continue;
																					}
																					if (opcode == 3623)
																					{
																						GameException string = Dispatcher.cachedSlots[--stringStackSize];
																						// Opcode 3623 strips the same 7-character icon
																						// prefix as 3609 before testing the ignore list.
																						if (string.startsWith(CaseConverter.iconPrefix, (byte) -69) || string.startsWith(EffectSlots.altIconPrefix, (byte) -95))
																							string = string.substringFrom((byte) 115, 7);
																						IntStack.values[intStackSize++] = SlideEffect.isIgnored(127, string) ? 1 : 0;
																						if (!running)
																							continue;
																					}
																					if (opcode == 3624)
																					{
																						int index = IntStack.values[--intStackSize];
																						// Opcode 3624 pushes 1 when the channel member at
																						// the index has the local player's name, compared
																						// ignoring case.
																						if (ChannelLists.members == null || index >= BufferBase.clanSize || !ChannelLists.members[index].name.equalsIgnoreCase(Archive.localPlayer.name, 40))
																						{
																							IntStack.values[intStackSize++] = 0;
																							if (!running)
																								continue;
																						}
																						IntStack.values[intStackSize++] = 1;
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3626)
																					{
																						// Opcode 3625 pushes the channel owner's formatted
																						// name, or the empty string when there is none.
																						if (ChannelInfo.ownerName != null)
																						{
																							Dispatcher.cachedSlots[stringStackSize++] = ChannelInfo.ownerName.formatName((byte) 59);
																							if (!running)
																								continue;
																						}
																						Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																						if (!running)
																							continue;
																					}
																					if (~opcode == -3627)
																					{
																						// Opcode 3626 pushes a member's world name, or the
																						// empty string when not in a channel or out of
																						// range.
																						int index = IntStack.values[--intStackSize];
																						if (Minimap.channelName == null || index >= BufferBase.clanSize)
																						{
																							Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
																							if (!running)
																								continue;
																						}
																						Dispatcher.cachedSlots[stringStackSize++] = ChannelLists.members[index].worldName;
																						if (!running)
																							continue;
																					}
																					if (opcode != 3627)
																						break;
																					// Opcode 3627 pushes a friend's flag as 1 or 0, or 0
																					// unless the state is 2 and the index is below the
																					// count.
																					int friendIndex = IntStack.values[--intStackSize];
																					if (FriendListState.state == 2 && ~friendIndex > ~FriendList.count)
																					{
																						IntStack.values[intStackSize++] = FriendFlags.flags[friendIndex] ? 1 : 0;
																						if (!running)
																							continue;
																					}
																					IntStack.values[intStackSize++] = 0;
																					if (!running)
																						continue;
																				}
																				if (opcode == 3400)
																				{
																					// Opcode 3400 pops enum id below key and pushes the
																					// enum's string for that key.
																					intStackSize -= 2;
																					int key = IntStack.values[intStackSize - -1];
																					EnumType type = EnumCache.get(IntStack.values[intStackSize], false);
																					Dispatcher.cachedSlots[stringStackSize++] = type.getString(key, -108);
																					if (!running)
																						continue;
																				}
																				if (opcode != 3408)
																					break;
																				// Opcode 3408 pops key type, value type, enum id and
																				// key in push order. If either type does not match
																				// the enum's, it pushes a default: Decoder.nullLabel
																				// when the value type is 115 ('s'), otherwise 0.
																				intStackSize -= 4;
																				int keyType = IntStack.values[intStackSize];
																				int enumId = IntStack.values[intStackSize - -2];
																				int valueType = IntStack.values[intStackSize + 1];
																				int key = IntStack.values[3 + intStackSize];
																				EnumType type = EnumCache.get(enumId, false);
																				if (~keyType != ~type.keyType || type.valueType != valueType)
																				{
																					if (valueType != 115)
																					{
																						IntStack.values[intStackSize++] = 0;
																						if (!running)
																							continue;
																					}
																					Dispatcher.cachedSlots[stringStackSize++] = Decoder.nullLabel;
																					if (!running)
																						continue;
																				}
																				// A matching value type of 115 reads a string, any
																				// other an int.
																				if (valueType != 115)
																				{
																					IntStack.values[intStackSize++] = type.getInt((byte) -75, key);
																					if (!running)
																						continue;
																				}
																				Dispatcher.cachedSlots[stringStackSize++] = type.getString(key, -96);
																				if (!running)
																					continue;
																			}
																			if (opcode == 3300)
																			{
																				// Opcode 3300 pushes the engine's loop cycle.
																				IntStack.values[intStackSize++] = Engine.loopCycle;
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3302)
																			{
																				// Opcode 3301 pops inventory id below slot and
																				// pushes IntLookup.lookupValue for them.
																				intStackSize -= 2;
																				int inventoryId = IntStack.values[intStackSize];
																				int slot = IntStack.values[intStackSize - -1];
																				IntStack.values[intStackSize++] = IntLookup.lookupValue(slot, -1, inventoryId);
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3303)
																			{
																				// Opcode 3302 pushes the item count in that
																				// inventory slot.
																				intStackSize -= 2;
																				int slot = IntStack.values[intStackSize + 1];
																				int inventoryId = IntStack.values[intStackSize];
																				IntStack.values[intStackSize++] = Inventories.getItemCount((byte) -18, slot, inventoryId);
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3304)
																			{
																				// Opcode 3303 pushes how many entries in the
																				// inventory match the item id.
																				intStackSize -= 2;
																				int itemId = IntStack.values[1 + intStackSize];
																				int inventoryId = IntStack.values[intStackSize];
																				IntStack.values[intStackSize++] = ModelDecoder.countMatching((byte) 99, inventoryId, itemId);
																				if (!running)
																					continue;
																			}
																			if (opcode == 3304)
																			{
																				// Opcode 3304 pushes the size of the inventory with
																				// the popped id.
																				int inventoryId = IntStack.values[--intStackSize];
																				IntStack.values[intStackSize++] = KeyState.forId(inventoryId, true).size;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3305)
																			{
																				// Opcodes 3305, 3306 and 3307 push the current
																				// level, base level and experience of the popped
																				// skill.
																				int skill = IntStack.values[--intStackSize];
																				IntStack.values[intStackSize++] = SkillLevels.current[skill];
																				if (!running)
																					continue;
																			}
																			if (opcode == 3306)
																			{
																				int skill = IntStack.values[--intStackSize];
																				IntStack.values[intStackSize++] = PlayerStats.baseLevels[skill];
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3308)
																			{
																				int skill = IntStack.values[--intStackSize];
																				IntStack.values[intStackSize++] = SkillXp.values[skill];
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3309)
																			{
																				int plane = LocType.sceneLevel;
																				// Scene units become tiles by a right shift of 7
																				// (the literal reduces to 7 in Java) plus the region
																				// base on each axis.
																				int tileX = (Archive.localPlayer.sceneX >> 341817511) - -Shapes.baseX;
																				int tileY = (Archive.localPlayer.sceneY >> -351839993) + MapOrigin.baseY;
																				// Packs plane, x and y into one int: the literals
																				// reduce to shifts of 14 and 28, putting x from bit
																				// 14, plane from bit 28 and y in the low 14 bits.
																				// Plane 1, x 3200, y 3200 give 320867456.
																				IntStack.values[intStackSize++] = (tileX << 934188782) + (plane << -180080772) - -tileY;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3309)
																			{
																				int coord = IntStack.values[--intStackSize];
																				// Opcode 3309 masks with the literal and shifts
																				// right by 14, the reduced shift count, to get the x
																				// part back.
																				IntStack.values[intStackSize++] = Model2.bitwiseAnd(268433290, coord) >> -1678021906;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3310)
																			{
																				int coord = IntStack.values[--intStackSize];
																				// Opcode 3310 shifts right by 28, the reduced count,
																				// to get the plane: 320867456 gives 1.
																				IntStack.values[intStackSize++] = coord >> 1749921276;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3311)
																			{
																				int coord = IntStack.values[--intStackSize];
																				// Opcode 3311 keeps the low 14 bits, the y part:
																				// 320867456 gives 3200.
																				IntStack.values[intStackSize++] = Model2.bitwiseAnd(coord, 16383);
																				if (!running)
																					continue;
																			}
																			if (opcode == 3312)
																			{
																				// Opcode 3312 pushes 1 on a members world.
																				IntStack.values[intStackSize++] = !WorldSettings.membersWorld ? 0 : 1;
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3314)
																			{
																				intStackSize -= 2;
																				// Opcodes 3313, 3314 and 3315 repeat 3301, 3302 and
																				// 3303 on the inventory id plus 32768.
																				int inventoryId = 32768 + IntStack.values[intStackSize];
																				int slot = IntStack.values[1 + intStackSize];
																				IntStack.values[intStackSize++] = IntLookup.lookupValue(slot, -1, inventoryId);
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3315)
																			{
																				intStackSize -= 2;
																				int inventoryId = IntStack.values[intStackSize] + 32768;
																				int slot = IntStack.values[intStackSize - -1];
																				IntStack.values[intStackSize++] = Inventories.getItemCount((byte) -18, slot, inventoryId);
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3316)
																			{
																				intStackSize -= 2;
																				int itemId = IntStack.values[intStackSize - -1];
																				int inventoryId = IntStack.values[intStackSize] - -32768;
																				IntStack.values[intStackSize++] = ModelDecoder.countMatching((byte) 47, inventoryId, itemId);
																				if (!running)
																					continue;
																			}
																			if (opcode == 3316)
																			{
																				// Opcode 3316 pushes the session rights, but reports
																				// any value below 2 as 0.
																				if (~SessionInfo.rights > -3)
																				{
																					IntStack.values[intStackSize++] = 0;
																					if (!running)
																						continue;
																				}
																				IntStack.values[intStackSize++] = SessionInfo.rights;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3317)
																			{
																				// Opcodes 3317, 3318, 3321 and 3322 push camera yaw,
																				// current world, energy and weight.
																				IntStack.values[intStackSize++] = PacketHandler.cameraYaw;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3318)
																			{
																				IntStack.values[intStackSize++] = WorldInfo.currentWorld;
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3322)
																			{
																				IntStack.values[intStackSize++] = WorldState.energy;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3322)
																			{
																				IntStack.values[intStackSize++] = GameTables.weight;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3323)
																			{
																				// Opcode 3323 pushes 1 when the window mode is
																				// between 5 and 9 inclusive, else 0.
																				if (~PixelBlender.windowMode > -6 || PixelBlender.windowMode > 9)
																				{
																					IntStack.values[intStackSize++] = 0;
																					if (!running)
																						continue;
																				}
																				IntStack.values[intStackSize++] = 1;
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3325)
																			{
																				// Opcode 3324 pushes the window mode itself when it
																				// is between 5 and 9, else 0.
																				if (~PixelBlender.windowMode > -6 || ~PixelBlender.windowMode < -10)
																				{
																					IntStack.values[intStackSize++] = 0;
																					if (!running)
																						continue;
																				}
																				IntStack.values[intStackSize++] = PixelBlender.windowMode;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3325)
																			{
																				// Opcode 3325 pushes 1 when the news flag is above
																				// 0.
																				if (~LobbyInfo.newsFlag < -1)
																				{
																					IntStack.values[intStackSize++] = 1;
																					if (!running)
																						continue;
																				}
																				IntStack.values[intStackSize++] = 0;
																				if (!running)
																					continue;
																			}
																			if (~opcode == -3327)
																			{
																				// Opcodes 3326 to 3329 push combat level, the
																				// appearance flag as 1 or 0, chatRestricted and
																				// quickChatOnly.
																				IntStack.values[intStackSize++] = Archive.localPlayer.combatLevel;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3327)
																			{
																				IntStack.values[intStackSize++] = !Archive.localPlayer.appearance.flagged ? 0 : 1;
																				if (!running)
																					continue;
																			}
																			if (opcode == 3328)
																			{
																				IntStack.values[intStackSize++] = AccountFlags.chatRestricted;
																				if (!running)
																					continue;
																			}
																			if (opcode != 3329)
																				break;
																			IntStack.values[intStackSize++] = ChatFlags.quickChatOnly;
																			if (!running)
																				continue;
																		}
																		if (~opcode == -3201)
																		{
																			// Opcode 3200 pops three ints and passes the middle,
																			// top and lowest values to Model2.queueEntry in that
																			// order.
																			intStackSize -= 3;
																			Model2.queueEntry(IntStack.values[1 + intStackSize], IntStack.values[intStackSize + 2], (byte) 65, IntStack.values[intStackSize]);
																			if (!running)
																				continue;
																		}
																		if (opcode == 3201)
																		{
																			// Opcode 3201 plays the music track with the popped
																			// id.
																			MusicPlayer.play(IntStack.values[--intStackSize], (byte) 110);
																			if (!running)
																				continue;
																		}
																		if (~opcode != -3203)
																			break;
																		// Opcode 3202 pops two ints and passes the top one
																		// first to NodeStore.playJingle.
																		intStackSize -= 2;
																		NodeStore.playJingle((byte) 110, IntStack.values[1 + intStackSize], IntStack.values[intStackSize]);
																		if (!running)
																			continue;
																	}
																	if (opcode == 2700)
																	{
																		// Opcode 2700 pushes the item id shown by the
																		// component with the popped id.
																		Actor component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
																		IntStack.values[intStackSize++] = component.itemId;
																		if (!running)
																			continue;
																	}
																	if (opcode == 2701)
																	{
																		// Opcode 2701 pushes the item amount, or 0 when the
																		// component shows no item (item id -1).
																		Actor component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
																		if (~component.itemId != 0)
																		{
																			IntStack.values[intStackSize++] = component.itemAmount;
																			if (!running)
																				continue;
																		}
																		IntStack.values[intStackSize++] = 0;
																		if (!running)
																			continue;
																	}
																	if (~opcode == -2703)
																	{
																		// Opcode 2702 pushes 1 when
																		// GameTables.openInterfaces holds an entry for the
																		// popped id.
																		int interfaceId = IntStack.values[--intStackSize];
																		if ((PendingTask) GameTables.openInterfaces.get((byte) -99, interfaceId) == null)
																		{
																			IntStack.values[intStackSize++] = 0;
																			if (!running)
																				continue;
																		}
																		IntStack.values[intStackSize++] = 1;
																		if (!running)
																			continue;
																	}
																	if (~opcode == -2704)
																	{
																		// Opcode 2703 counts a component's children; a null
																		// child array gives 0.
																		Actor component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
																		if (component.children == null)
																		{
																			IntStack.values[intStackSize++] = 0;
																			if (!running)
																				continue;
																		}
																		int length = component.children.length;
																		int childIndex = 0;
																		int countLoop;
																		if (running)
																			countLoop = 0;
																		else
																			countLoop = 1;
																		while (true)
																		{
																			countChildren:
																			{
																				// Counting stops at the first null child, so
																				// children [a, b, null, d] give 2, while an array
																				// with no nulls gives its full length.
																				if (countLoop == 0)
																				{
																					if (component.children[childIndex] == null)
																					{
																						length = childIndex;
																						if (!running)
																							break countChildren;
																					}
																					childIndex++;
																					countLoop = 1;
																					continue;
																				}
																				if (~childIndex > ~component.children.length)
																				{
																					countLoop = 0;
																					continue;
																				}
																			}
																			IntStack.values[intStackSize++] = length;
																			if (running)
																				break;
																			continue execLoop;
																		}
																	}
																	if (opcode != 2704 && opcode != 2705)
																		break;
																	// Opcodes 2704 and 2705 behave the same: 1 when the
																	// lower id is open and its node's interfaceId equals
																	// the top value, else 0.
																	intStackSize -= 2;
																	int interfaceId = IntStack.values[intStackSize];
																	int expected = IntStack.values[intStackSize - -1];
																	PendingTask node = (PendingTask) GameTables.openInterfaces.get((byte) -123, interfaceId);
																	if (node != null && ~expected == ~node.interfaceId)
																	{
																		IntStack.values[intStackSize++] = 1;
																		if (!running)
																			continue;
																	}
																	IntStack.values[intStackSize++] = 0;
																	if (!running)
																		continue;
																}
																// Opcodes 2600 to 2609 read a popped component:
																// scroll x and y, text, scroll width and height,
																// model zoom, rotations x, z and y, and alpha; the
																// id is popped before the opcode is checked.
																Actor component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
																if (~opcode == -2601)
																{
																	IntStack.values[intStackSize++] = component.scrollX;
																	if (!running)
																		continue;
																}
																if (~opcode == -2602)
																{
																	IntStack.values[intStackSize++] = component.scrollY;
																	if (!running)
																		continue;
																}
																if (opcode == 2602)
																{
																	Dispatcher.cachedSlots[stringStackSize++] = component.text;
																	if (!running)
																		continue;
																}
																if (~opcode == -2604)
																{
																	IntStack.values[intStackSize++] = component.scrollWidth;
																	if (!running)
																		continue;
																}
																if (opcode == 2604)
																{
																	IntStack.values[intStackSize++] = component.scrollHeight;
																	if (!running)
																		continue;
																}
																if (opcode == 2605)
																{
																	IntStack.values[intStackSize++] = component.modelZoom;
																	if (!running)
																		continue;
																}
																if (opcode == 2606)
																{
																	IntStack.values[intStackSize++] = component.rotationX;
																	if (!running)
																		continue;
																}
																if (opcode == 2607)
																{
																	IntStack.values[intStackSize++] = component.rotationZ;
																	if (!running)
																		continue;
																}
																if (~opcode == -2609)
																{
																	IntStack.values[intStackSize++] = component.rotationY;
																	if (!running)
																		continue;
																}
																if (~opcode != -2610)
																	break;
																IntStack.values[intStackSize++] = component.alpha;
																if (!running)
																	continue;
															}
															// Opcodes 2500 to 2505 read a popped component's x,
															// y, width, height, hidden flag and parentId,
															// matching 1500 to 1505 on the current component.
															Actor component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
															if (opcode == 2500)
															{
																IntStack.values[intStackSize++] = component.x;
																if (!running)
																	continue;
															}
															if (~opcode == -2502)
															{
																IntStack.values[intStackSize++] = component.y;
																if (!running)
																	continue;
															}
															if (~opcode == -2503)
															{
																IntStack.values[intStackSize++] = component.width;
																if (!running)
																	continue;
															}
															if (~opcode == -2504)
															{
																IntStack.values[intStackSize++] = component.height;
																if (!running)
																	continue;
															}
															if (opcode == 2504)
															{
																IntStack.values[intStackSize++] = component.hidden ? 1 : 0;
																if (!running)
																	continue;
															}
															if (~opcode != -2506)
																break;
															IntStack.values[intStackSize++] = component.parentId;
															if (!running)
																continue;
														}
														// Opcodes 1800 to 1802 match 2800 to 2802 on the
														// current component: target mask, 1-based option
														// text and opBase.
														Actor component = secondary == 0 ? Lighting.activeComponent : EffectSlots.secondaryComponent;
														if (~opcode == -1801)
														{
															IntStack.values[intStackSize++] = Sprites.getTargetMask(121, WidgetFlags.getFlags(component, 120));
															if (!running)
																continue;
														}
														if (opcode == 1801)
														{
															int optionIndex = IntStack.values[--intStackSize];
															optionIndex--;
															if (component.options != null && component.options.length > optionIndex && component.options[optionIndex] != null)
															{
																Dispatcher.cachedSlots[stringStackSize++] = component.options[optionIndex];
																if (!running)
																	continue;
															}
															Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
															if (!running)
																continue;
														}
														if (~opcode != -1803)
															break;
														if (component.opBase == null)
														{
															Dispatcher.cachedSlots[stringStackSize++] = TileData.emptyString;
															if (!running)
																continue;
														}
														Dispatcher.cachedSlots[stringStackSize++] = component.opBase;
														if (!running)
															continue;
													}
													// Opcodes 1700 to 1702 push the current component's
													// item id, its amount (0 when no item) and its
													// childIndex.
													Actor component = secondary != 0 ? EffectSlots.secondaryComponent : Lighting.activeComponent;
													if (opcode == 1700)
													{
														IntStack.values[intStackSize++] = component.itemId;
														if (!running)
															continue;
													}
													if (opcode == 1701)
													{
														if (~component.itemId != 0)
														{
															IntStack.values[intStackSize++] = component.itemAmount;
															if (!running)
																continue;
														}
														IntStack.values[intStackSize++] = 0;
														if (!running)
															continue;
													}
													if (~opcode != -1703)
														break;
													IntStack.values[intStackSize++] = component.childIndex;
													if (!running)
														continue;
												}
												// Opcodes 1600 to 1609 match 2600 to 2609 on the
												// current component.
												Actor component = secondary == 0 ? Lighting.activeComponent : EffectSlots.secondaryComponent;
												if (~opcode == -1601)
												{
													IntStack.values[intStackSize++] = component.scrollX;
													if (!running)
														continue;
												}
												if (~opcode == -1602)
												{
													IntStack.values[intStackSize++] = component.scrollY;
													if (!running)
														continue;
												}
												if (~opcode == -1603)
												{
													Dispatcher.cachedSlots[stringStackSize++] = component.text;
													if (!running)
														continue;
												}
												if (opcode == 1603)
												{
													IntStack.values[intStackSize++] = component.scrollWidth;
													if (!running)
														continue;
												}
												if (opcode == 1604)
												{
													IntStack.values[intStackSize++] = component.scrollHeight;
													if (!running)
														continue;
												}
												if (~opcode == -1606)
												{
													IntStack.values[intStackSize++] = component.modelZoom;
													if (!running)
														continue;
												}
												if (opcode == 1606)
												{
													IntStack.values[intStackSize++] = component.rotationX;
													if (!running)
														continue;
												}
												if (~opcode == -1608)
												{
													IntStack.values[intStackSize++] = component.rotationZ;
													if (!running)
														continue;
												}
												if (opcode == 1608)
												{
													IntStack.values[intStackSize++] = component.rotationY;
													if (!running)
														continue;
												}
												if (opcode != 1609)
													break;
												IntStack.values[intStackSize++] = component.alpha;
												if (!running)
													continue;
											}
											Actor component;
											// 1300-band opcodes act on the current component,
											// while the 2300 form pops a component id and is
											// renumbered into the 1300 band.
											if (~opcode > -2001)
											{
												component = secondary != 0 ? EffectSlots.secondaryComponent : Lighting.activeComponent;
												if (running)
												{
													component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
													opcode -= 1000;
												}
											}
											else
											{
												component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
												opcode -= 1000;
											}
											if (opcode == 1300)
											{
												// Opcode 1300 stores option numbers 1 to 10 at
												// indices 0 to 9; any other number just drops the
												// popped string.
												int optionIndex = -1 + IntStack.values[--intStackSize];
												if (optionIndex < 0 || ~optionIndex < -10)
												{
													stringStackSize--;
													if (!running)
														continue;
												}
												component.setOption(optionIndex, 0, Dispatcher.cachedSlots[--stringStackSize]);
												if (!running)
													continue;
											}
											if (opcode == 1301)
											{
												intStackSize -= 2;
												// Opcode 1301 sets the drag target to the child
												// named by the popped parent id and child index.
												component.dragTarget = KeyState.lookup(IntStack.values[intStackSize], IntStack.values[1 + intStackSize], (byte) -64);
												if (!running)
													continue;
											}
											if (opcode == 1302)
											{
												// Opcodes 1302 to 1307 set dragRender (1 means
												// true), dragDeadZone, dragDeadTime, opBase and
												// targetVerb from the stacks, and clear the option
												// array.
												component.dragRender = IntStack.values[--intStackSize] == 1;
												if (!running)
													continue;
											}
											if (~opcode == -1304)
											{
												component.dragDeadZone = IntStack.values[--intStackSize];
												if (!running)
													continue;
											}
											if (opcode == 1304)
											{
												component.dragDeadTime = IntStack.values[--intStackSize];
												if (!running)
													continue;
											}
											if (opcode == 1305)
											{
												component.opBase = Dispatcher.cachedSlots[--stringStackSize];
												if (!running)
													continue;
											}
											if (~opcode == -1307)
											{
												component.targetVerb = Dispatcher.cachedSlots[--stringStackSize];
												if (!running)
													continue;
											}
											if (~opcode != -1308)
												break;
											component.options = null;
											if (!running)
												continue;
										}
										Actor component;
										// 1200-band opcodes use the current component, while the
										// 2200 form pops an id and is renumbered.
										if (~opcode <= -2001)
										{
											component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
											opcode -= 1000;
											if (running)
												component = secondary == 0 ? Lighting.activeComponent : EffectSlots.secondaryComponent;
										}
										else
											component = secondary == 0 ? Lighting.activeComponent : EffectSlots.secondaryComponent;
										// This band marks the component before changing it, where
										// the other bands mark after the change.
										GameUtil.markSceneEntry((byte) 29, component);
										// Opcodes 1200 and 1205 show an item; 1205 hides the count
										// and 1200 shows it.
										if (~opcode == -1201 || ~opcode == -1206)
										{
											intStackSize -= 2;
											int objId = IntStack.values[intStackSize];
											int objCount = IntStack.values[1 + intStackSize];
											// Item id -1 clears the slot: media type 1 with no
											// media id and no item.
											if (~objId == 0)
											{
												component.mediaId = -1;
												component.mediaType = 1;
												component.itemId = -1;
												if (!running)
													continue;
											}
											component.itemId = objId;
											component.itemAmount = objCount;
											// The definition supplies the model view values copied
											// below: offsets, rotations and the base zoom.
											LocType item = LocTypeList.get(-66, objId);
											if (opcode != 1205)
											{
												component.showObjCount = true;
												if (running)
													component.showObjCount = false;
											}
											else
												component.showObjCount = false;
											component.rotationY = item.translateX;
											component.modelOffsetX = item.xOffset;
											component.rotationX = item.modelYaw;
											component.rotationZ = item.sizeY;
											component.modelOffsetY = item.heightOffset;
											component.modelZoom = item.sizeX;
											// Zoom is scaled to the component: with aspectWidth 0
											// or less it uses baseWidth, so zoom 1000 and
											// baseWidth 40 give 32 * 1000 / 40 = 800; a baseWidth
											// of 0 or less keeps the definition's zoom.
											if (~component.aspectWidth >= -1)
											{
												if (component.baseWidth <= 0)
													continue;
												component.modelZoom = 32 * component.modelZoom / component.baseWidth;
												if (!running)
													continue;
											}
											// A positive aspectWidth scales instead by it: zoom
											// 1000 and aspectWidth 64 give 500.
											component.modelZoom = component.modelZoom * 32 / component.aspectWidth;
											if (!running)
												continue;
										}
										if (opcode == 1201)
										{
											// Opcodes 1201, 1203 and 1204 set a media id from the
											// stack with media types 2, 6 and 5; 1202 uses type 3
											// with the local appearance hash.
											component.mediaType = 2;
											component.mediaId = IntStack.values[--intStackSize];
											if (!running)
												continue;
										}
										if (~opcode == -1203)
										{
											component.mediaType = 3;
											component.mediaId = Archive.localPlayer.appearance.computeHash(64);
											if (!running)
												continue;
										}
										if (opcode == 1203)
										{
											component.mediaType = 6;
											component.mediaId = IntStack.values[--intStackSize];
											if (!running)
												continue;
										}
										if (opcode != 1204)
											break;
										component.mediaType = 5;
										component.mediaId = IntStack.values[--intStackSize];
										if (!running)
											continue;
									}
									Actor component;
									if (opcode >= 2000)
									{
										component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
										opcode -= 1000;
										if (running)
											component = secondary != 0 ? EffectSlots.secondaryComponent : Lighting.activeComponent;
									}
									else
										component = secondary != 0 ? EffectSlots.secondaryComponent : Lighting.activeComponent;
									// Opcode 1100 sets the scroll position clamped to the content:
									// scroll width 300, width 200 and requested x 150 give 100.
									// The upper clamp runs first, so content smaller than the
									// component clamps to 0.
									if (~opcode == -1101)
									{
										intStackSize -= 2;
										component.scrollX = IntStack.values[intStackSize];
										if (component.scrollWidth - component.width < component.scrollX)
											component.scrollX = component.scrollWidth - component.width;
										if (component.scrollX < 0)
											component.scrollX = 0;
										component.scrollY = IntStack.values[1 + intStackSize];
										if (~component.scrollY < ~(-component.height + component.scrollHeight))
											component.scrollY = -component.height + component.scrollHeight;
										if (~component.scrollY > -1)
											component.scrollY = 0;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1102)
									{
										// Opcodes 1101 to 1107 set colour, filled, alpha, line
										// width, sprite id, sprite angle and tiled; the boolean
										// ones are true only for a value of 1.
										component.color = IntStack.values[--intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (opcode == 1102)
									{
										component.filled = ~IntStack.values[--intStackSize] == -2;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (opcode == 1103)
									{
										component.alpha = IntStack.values[--intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1105)
									{
										component.lineWidth = IntStack.values[--intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1106)
									{
										component.spriteId = IntStack.values[--intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1107)
									{
										component.spriteAngle = IntStack.values[--intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1108)
									{
										component.tiled = ~IntStack.values[--intStackSize] == -2;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (opcode == 1108)
									{
										// Opcode 1108 shows a model: media type 1 with the popped
										// id.
										component.mediaType = 1;
										component.mediaId = IntStack.values[--intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (opcode == 1109)
									{
										// Opcode 1109 pops six values, in push order model offsets
										// x and y, rotations x, y and z, and zoom.
										intStackSize -= 6;
										component.modelOffsetX = IntStack.values[intStackSize];
										component.modelOffsetY = IntStack.values[intStackSize + 1];
										component.rotationX = IntStack.values[2 + intStackSize];
										component.rotationY = IntStack.values[intStackSize + 3];
										component.rotationZ = IntStack.values[4 + intStackSize];
										component.modelZoom = IntStack.values[5 + intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1111)
									{
										int animationId = IntStack.values[--intStackSize];
										// Opcode 1110: setting the animation already playing is
										// ignored so it does not restart; a new one starts at
										// frame 0 and cycle 0.
										if (~animationId == ~component.animation)
											continue;
										component.animation = animationId;
										component.frameIndex = 0;
										component.frameCycle = 0;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1112)
									{
										// Opcode 1111 sets orthographic when the value is 1.
										component.orthographic = ~IntStack.values[--intStackSize] == -2;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1113)
									{
										GameException string = Dispatcher.cachedSlots[--stringStackSize];
										// Opcode 1112: text equal to the current text is ignored,
										// so the component is not marked.
										if (string.contentEquals(component.text, (byte) -49))
											continue;
										component.text = string;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1114)
									{
										// Opcodes 1113 to 1119 set font, alignment with line
										// spacing, shadow, outline, shadow colour and the two flip
										// flags.
										component.fontId = IntStack.values[--intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (opcode == 1114)
									{
										intStackSize -= 3;
										component.horizontalAlign = IntStack.values[intStackSize];
										component.verticalAlign = IntStack.values[1 + intStackSize];
										component.lineSpacing = IntStack.values[intStackSize + 2];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (opcode == 1115)
									{
										component.shadowed = IntStack.values[--intStackSize] == 1;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (opcode == 1116)
									{
										component.outlineThickness = IntStack.values[--intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1118)
									{
										component.shadowColour = IntStack.values[--intStackSize];
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (opcode == 1118)
									{
										component.flipVertical = IntStack.values[--intStackSize] == 1;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode == -1120)
									{
										component.flipHorizontal = IntStack.values[--intStackSize] == 1;
										GameUtil.markSceneEntry((byte) 29, component);
										if (!running)
											continue;
									}
									if (~opcode != -1121)
										break;
									// Opcode 1120 sets the scroll content size; only type 0
									// components then have their layout recomputed.
									intStackSize -= 2;
									component.scrollWidth = IntStack.values[intStackSize];
									component.scrollHeight = IntStack.values[1 + intStackSize];
									GameUtil.markSceneEntry((byte) 29, component);
									if (component.type != 0)
										continue;
									LayoutHelper.updateLayout(component, backUpActive);
									if (!running)
										continue;
								}
								Actor component;
								// 1000-band opcodes use the current component, while the 2000 form
								// is renumbered and pops the component id.
								if (~opcode <= -2001)
								{
									opcode -= 1000;
									component = Scene2.getLocDef(IntStack.values[--intStackSize], (byte) 111);
									if (running)
										component = secondary == 0 ? Lighting.activeComponent : EffectSlots.secondaryComponent;
								}
								else
									component = secondary == 0 ? Lighting.activeComponent : EffectSlots.secondaryComponent;
								if (opcode == 1000)
								{
									intStackSize -= 2;
									// Opcode 1000 sets an absolute position: both position modes
									// become 0 and the base values equal the given ones.
									component.xMode = 0;
									component.x = component.baseX = IntStack.values[intStackSize];
									component.yMode = 0;
									component.y = component.baseY = IntStack.values[1 + intStackSize];
									GameUtil.markSceneEntry((byte) 29, component);
									if (!running)
										continue;
								}
								if (opcode == 1001)
								{
									// Opcode 1001 sets an absolute size: both size modes and both
									// aspect values become 0, and type 0 components get their
									// layout recomputed.
									component.widthMode = 0;
									intStackSize -= 2;
									component.width = component.baseWidth = IntStack.values[intStackSize];
									component.heightMode = 0;
									component.aspectWidth = 0;
									component.height = component.baseHeight = IntStack.values[intStackSize - -1];
									component.aspectHeight = 0;
									GameUtil.markSceneEntry((byte) 29, component);
									if (~component.type != -1)
										continue;
									LayoutHelper.updateLayout(component, backUpActive);
									if (!running)
										continue;
								}
								if (opcode != 1003)
									break;
								// Opcode 1003 sets hidden (1 means true) and marks the component
								// only when the value changes.
								boolean hidden = IntStack.values[--intStackSize] == 1;
								if (hidden == component.hidden)
									continue;
								component.hidden = hidden;
								GameUtil.markSceneEntry((byte) 29, component);
								if (running)
									break;
							}
							// Every opcode without a handler leaves the loop through a break and
							// lands here; the exception is then reported by the catch below with
							// that opcode.
							throw new IllegalStateException();
						}
						paramLoop = 0;
						continue;
					}
					// copy the hook arguments into the locals, resolving the event placeholders
					paramCopy:
					{
						// Integer arguments just above Integer.MIN_VALUE stand for event data:
						// MIN+1 rowIndex, MIN+2 scrollOffset, MIN+3 widgetRef id, MIN+4 opIndex,
						// MIN+5 widgetRef childIndex, MIN+6 widget id, MIN+7 widget childIndex,
						// MIN+8 keyCode and MIN+9 keyChar. A missing widget or widgetRef gives -1.
						if (params[paramIndex] instanceof Integer)
						{
							int value = (Integer) params[paramIndex];
							if (value == -2147483647)
								value = entity.rowIndex;
							if (value == -2147483646)
								value = entity.scrollOffset;
							if (~value == 2147483644)
								value = entity.widgetRef == null ? -1 : entity.widgetRef.id;
							if (~value == 2147483643)
								value = entity.opIndex;
							if (~value == 2147483642)
								value = entity.widgetRef == null ? -1 : entity.widgetRef.childIndex;
							if (~value == 2147483641)
								value = entity.widget != null ? entity.widget.id : -1;
							if (~value == 2147483640)
								value = entity.widget == null ? -1 : entity.widget.childIndex;
							if (value == -2147483640)
								value = entity.keyCode;
							if (~value == 2147483638)
								value = entity.keyChar;
							Dispatcher.pendingIds[intParamCount++] = value;
							if (!running)
								break paramCopy;
						}
						if (params[paramIndex] instanceof GameException)
						{
							GameException string = (GameException) params[paramIndex];
							// A string argument equal to GameUtil.eventOpbaseLabel is replaced by
							// the event's opBase.
							if (string.contentEquals(GameUtil.eventOpbaseLabel, (byte) -49))
								string = entity.opBase;
							ArrayCopy.locals[stringParamCount++] = string;
						}
					}
					paramIndex++;
					paramLoop = 1;
				}
			}
			catch (Exception e)
			{
				// A script without a name gets a short report naming its id and the opcode, and
				// shows LookupRegistry.scriptErrorMessage when ErrorState.displayErrors is
				// nonzero.
				if (descriptor.name == null)
				{
					if (~ErrorState.displayErrors != -1)
						TileRenderer2.queueSpriteRender(0, -1, LookupRegistry.scriptErrorMessage, TileData.emptyString);
					ErrorReporter.report(95, e, new StringBuffer("CS2 - scr:").append(descriptor.scriptId).append(" op:").append(opcode).toString());
					return;
				}
				// Builds a trace that starts with the failing script's name; descriptor is the
				// script running at the time, which may be a callee.
				GameException string = StringDecoder.allocBuffer(30, 0);
				string.append(ErrorText.scriptPrefix, (byte) 115).append(descriptor.name, (byte) 95);
				int frameIndex = ResourceLoader2.stackDepth - 1;
				int frameLoop;
				if (running)
					frameLoop = 0;
				else
					frameLoop = 1;
				while (true)
				{
					if (frameLoop != 0)
					{
						if (~frameIndex > -1)
						{
							// When the failing instruction was a call, the trace ends with the id
							// of the script it tried to call.
							if (~opcode == -41)
							{
								int invokedId = intOperands[currentInstruction];
								string.append(client.argumentSeparator, (byte) 125).append(Minimap.formatNumber((byte) -9, invokedId, false), (byte) 112);
							}
							if (~ErrorState.displayErrors != -1)
								TileRenderer2.queueSpriteRender(0, -1, StringConcat.concat(new GameException[] { StringUtil.tracePrefix, descriptor.name }, -34), TileData.emptyString);
							ErrorReporter.report(95, e, new StringBuffer("CS2 - scr:").append(descriptor.scriptId).append(" op:").append(opcode)
								.append(new String(string.toBytes(backUpActive))).toString());
							return;
						}
						frameLoop = 0;
						continue;
					}
					// Adds each caller's name from the top frame down, so the trace reads from the
					// failing script out to the entry script.
					string.append(TraceText.separator, (byte) 95).append(PixelBlender.entries[frameIndex].script.name, (byte) 106);
					frameIndex--;
					frameLoop = 1;
				}
			}
		}
		catch (RuntimeException ex)
		{
			// Only errors outside the inner try reach here, such as a missing script id in the
			// arguments; they are rethrown wrapped with the arguments, with the hook shown as
			// "{...}" or "null".
			throw GameException.wrapException(ex, new StringBuffer("pc.D(").append(burnAmount).append(',')
				.append(entity != null ? "{...}" : "null").append(',').append(backUpActive).append(')').toString());
		}
	}

	/**
	 * Applies update blocks for the entities listed in TileData.updateIndices, reading every field
	 * from BitReaderHolder.cache. Only an argument of 41 does any work; other values return after
	 * counting the call. For each entity a flag byte selects the blocks, which are read in a fixed
	 * order.
	 */
	static final void decodeMasks(byte b)
	{
		boolean running = client.traceBreak;
		try
		{
			updateCount++;
			if (b != 41)
				return;
			int index = 0;
			int entityLoop;
			if (running)
				entityLoop = 0;
			else
				entityLoop = 1;
			while (true)
			{
				if (entityLoop != 0)
				{
					if (index >= Overlays.pendingCount)
						return;
					entityLoop = 0;
				}
				else
				{
					// Each pending entry is an index into EntityTable.entities; the first
					// Overlays.pendingCount entries are processed.
					int npcIndex = TileData.updateIndices[index];
					SceneRenderer entity = EntityTable.entities[npcIndex];
					// Each set bit pulls its fields from the buffer in the order below, so the
					// reads must stay in this order to match what was written.
					int fieldCount = BitReaderHolder.cache.readUnsignedByte(-1797813752);
					if ((1 & fieldCount) != 0)
					{
						// Bit 0x01 adds a hit with two values and sets the health bar width; the
						// bar stays until 300 cycles after now. b - 31 is always 10 here because b
						// must be 41.
						entity.addHit(b - 31, BitReaderHolder.cache.readUnsignedShortAdd((byte) 93), BitReaderHolder.cache.readByteNegated(-75), Engine.loopCycle);
						entity.healthBarCycle = 300 + Engine.loopCycle;
						entity.healthWidth = BitReaderHolder.cache.readByteNegated(-75);
					}
					if ((0x10 & fieldCount) != 0)
					{
						// Bit 0x10 sets overhead text with a duration of 100.
						entity.label = BitReaderHolder.cache.readCString(2);
						entity.overheadCycle = 100;
					}
					if ((fieldCount & 0x20) != 0)
					{
						// Bit 0x20 sets the tile to face, x then y.
						entity.faceTileX = BitReaderHolder.cache.readUnsignedShortAdd((byte) 82);
						entity.faceTileY = BitReaderHolder.cache.readUnsignedShort((byte) 124);
					}
					if ((fieldCount & 4) != 0)
					{
						// Bit 0x04 switches definition and copies its animations; the run
						// animations take the same definition fields as walk and the three turns.
						entity.scene = RedirectTypes.forId(false, BitReaderHolder.cache.readUnsignedShort((byte) -100));
						entity.standAnimation = entity.scene.labelId;
						entity.walkAnimation = entity.scene.tileW;
						entity.turnAroundAnimation = entity.scene.animDefault;
						entity.turnRightAnimation = entity.scene.texture;
						entity.turnLeftAnimation = entity.scene.tileH;
						entity.runAnimation = entity.scene.tileW;
						entity.runBackAnimation = entity.scene.animDefault;
						entity.runRightAnimation = entity.scene.texture;
						entity.runLeftAnimation = entity.scene.tileH;
					}
					if (~(0x40 & fieldCount) != -1)
					{
						// Bit 0x40 sets the target index, with 65535 meaning none, stored as -1.
						entity.targetIndex = BitReaderHolder.cache.readUnsignedShort((byte) -100);
						if (~entity.targetIndex == -65536)
							entity.targetIndex = -1;
					}
					if ((0x80 & fieldCount) != 0)
					{
						// Bit 0x80 starts a graphic: the packed int holds a delay in its low 16
						// bits and a height above. Packed 6553605 gives height 100 and delay 5, so
						// the frame stays -1 until the start cycle.
						entity.graphicId = BitReaderHolder.cache.readUnsignedShortAdd((byte) 82);
						int packed = BitReaderHolder.cache.readInt(120);
						entity.graphicStart = (0xffff & packed) + Engine.loopCycle;
						entity.graphicFrameTicks = 0;
						if (~entity.graphicId == -65536)
							entity.graphicId = -1;
						// The shift literal reduces to 16, and the arithmetic shift keeps the sign
						// of the high half.
						entity.graphicHeight = packed >> 310224464;
						entity.graphicFrame = 0;
						if (entity.graphicStart > Engine.loopCycle)
							entity.graphicFrame = -1;
					}
					if ((8 & fieldCount) != 0)
					{
						// Bit 0x08 plays an animation, 65535 meaning none, passing the byte read
						// after it to updatePathState.
						int animationId = BitReaderHolder.cache.readUnsignedShort((byte) -100);
						if (~animationId == -65536)
							animationId = -1;
						ShapeData.updatePathState(0, BitReaderHolder.cache.readUnsignedByte(b ^ 0x94d78a21), animationId, entity);
					}
					// Bit 0x02 adds a second hit, read after every other block.
					if (~(fieldCount & 2) != -1)
						entity.addHit(10, BitReaderHolder.cache.readUnsignedByteNegate(b ^ 0x54), BitReaderHolder.cache.readUnsignedShortAdd((byte) 123), Engine.loopCycle);
					index++;
					entityLoop = 1;
				}
			}
		}
		catch (RuntimeException ex)
		{
			throw GameException.wrapException(ex, new StringBuffer("pc.B(").append(b).append(')').toString());
		}
	}

	/**
	 * Marks the scene for a full redraw by setting Scene2.redrawFlag and FrameState.fullRedraw,
	 * and counts the call. Any argument other than 112 also sets timeout to 64; runtime errors are
	 * rethrown wrapped with the argument.
	 */
	static final void markDirty(int burnAmount)
	{
		try
		{
			Scene2.redrawFlag = true;
			resetCount++;
			if (burnAmount != 112)
				timeout = 64;
			FrameState.fullRedraw = true;
		}
		catch (RuntimeException running)
		{
			throw GameException.wrapException(running, new StringBuffer("pc.C(").append(burnAmount).append(')').toString());
		}
	}

}
