/**
 * Keeps Decoder nodes in a fixed array of buckets and indexes them by a long key stored in each
 * node's timestamp; each bucket is a circular doubly linked list closed by its own sentinel node.
 * put links a node beside its bucket's sentinel. get walks that bucket from the sentinel's
 * previous link and leaves a cursor so unlinkNext can return further nodes with the same key.
 * first followed by repeated next visits the buckets in order. The static updateInterface reads
 * mouse and key state to drive a music toggle and a two-field entry screen, loadRegion registers a
 * PendingTask and refreshes the scene, and clearCaches drops the shared static strings and
 * buffers.
 */
final class NodeRing {
   static GameException nodeText;
   /** The varp values as the server last sent them (opcodes 246, 250 and 161). */
   static int[] varValues = new int[2000];
   /**
    * Counts put calls.
    */
   static int insertCount;
   static int flagB = 0;
   /**
    * Counts first calls.
    */
   static int restartCount;
   static ModelColors pending;
   /**
    * Counts updateInterface calls.
    */
   static int clickCount;
   static GameException runeLabel = StringDecoder.encodeString((byte)86, "(U0a )2 in: ");
   /**
    * Counts loadRegion calls.
    */
   static int spawnCount;
   /**
    * Counts next calls.
    */
   static int cursor;
   static GameException leuchtenLabel = StringDecoder.encodeString((byte)86, "leuchten2:");
   static int[] keyBuffer;
   static GameException removeMessage;
   /**
    * One sentinel per bucket; a bucket is empty when its sentinel links to itself, as the
    * constructor leaves it.
    */
   private Decoder[] nodes;
   /**
    * Bucket count; the index mask is capacity - 1, which reaches every bucket only when capacity
    * is a power of two, e.g. capacity 8 gives mask 7, so key 13 lands in bucket 5.
    */
   private int capacity;
   static boolean[][] visibility;
   /**
    * Next node next() hands out from the bucket at ringPos - 1; reaching that bucket's sentinel
    * means the bucket is used up.
    */
   private Decoder head;
   static int index;
   private static GameException removeText;
   static GameException removeNotice;
   static GameException mainTitle;
   static GameException titleCache;
   private static GameException welcomeMessage;
   /**
    * Counts unlinkNext calls.
    */
   static int lookupCount;
   /**
    * Counts get calls.
    */
   static int searchCount;
   static int[] levelBuffer;
   /**
    * Search cursor left by get and unlinkNext: the node after the last match, or null once the
    * bucket's sentinel was reached.
    */
   private Decoder current;
   /**
    * Index of the next bucket next() opens; first resets it to 0.
    */
   private int ringPos;
   /**
    * Key of the latest get, reused by unlinkNext to continue that search.
    */
   private long lastKey;

   /**
    * Continues the search started by get, walking previous links from current and returning the
    * next node whose timestamp equals lastKey; it returns null at once when no search is active,
    * and clears current when the walk reaches the sentinel.
    */
   final Decoder unlinkNext(int seed) {
      try {
         ++lookupCount;
         if (this.current == null) {
            return null;
         } else {
            // The bucket is found again from lastKey with the same mask get uses, so its sentinel
            // serves as the stop mark.
            Decoder sentinel = this.nodes[(int)(this.capacity - 1) & (int)this.lastKey];
            // fails with an ArithmeticException for seeds above 49
            int guard = 63 % ((49 - seed) / 49);

            while(true) {
               if (this.current != sentinel) {
                  if (this.lastKey == this.current.timestamp) {
                     Decoder found = this.current;
                     this.current = this.current.previous;
                     return found;
                  }

                  this.current = this.current.previous;
                  continue;
               }

               this.current = null;
               return null;
            }
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, new StringBuffer("oa.D(").append(seed).append(')').toString());
      }
   }

   /**
    * Returns the next stored node across all buckets, or null after the last bucket; a pass starts
    * with first, which resets ringPos.
    */
   final Decoder next(boolean resume) {
      boolean flowFlag = client.controlFlag;
      try {
         ++cursor;
         // ~ringPos < -1 holds exactly when ringPos > 0, i.e. a bucket is already open; while head
         // is not that bucket's sentinel, head is handed out and moved along previous.
         if (~this.ringPos < -1 && this.nodes[-1 + this.ringPos] != this.head) {
            Decoder node = this.head;
            this.head = node.previous;
            return node;
         } else {
            boolean checkBounds;
            if (!resume) {
               this.get((byte)-6, 111L);
               checkBounds = !flowFlag;
            } else {
               checkBounds = true;
            }

            while(true) {
               if (checkBounds) {
                  // ~capacity >= ~ringPos means ringPos >= capacity: every bucket has been opened,
                  // so the pass ends.
                  if(~this.capacity >= ~this.ringPos) {
                     return null;
                  }

                  checkBounds = false;
                  continue;
               }

               // Opens the next bucket; its sentinel's previous is the oldest-inserted node, and
               // an empty bucket yields the sentinel itself, so the loop moves on to the next
               // bucket.
               Decoder node = this.nodes[this.ringPos++].previous;
               if (node != this.nodes[this.ringPos - 1]) {
                  this.head = node.previous;
                  return node;
               }

               checkBounds = true;
            }
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, new StringBuffer("oa.B(").append(resume).append(')').toString());
      }
   }

   /**
    * Handles one round of mouse and keyboard input: a click in the lower-right area toggles music,
    * and with code 101 in state 10 it drives an entry screen with two text fields and several
    * buttons, submitting through EventDispatch.setChatStrings and Config2.setState.
    */
   static final void updateInterface(TaskRunner runner, byte code) {
      boolean flowFlag = client.controlFlag;
      try {
         ++clickCount;
         if (LocRenderer.isBusy) {
            LocRenderer.openLink(runner, (byte)-21);
         } else {
            // Since ~x <= -(n+1) means x >= n, this needs button 1 with rowCount >= 715 and
            // lastClickY >= 453.
            if (Config.clickButton == 1 && ~InputState.rowCount <= -716 && ~ReferenceBinder.lastClickY <= -454) {
               Palette.toggled = !Palette.toggled; // flip
               if (!Palette.toggled) {
                  // Becoming untoggled restarts the song; becoming toggled stops it.
                  Palette.playSong(GameWindow.entryId, TextureCache.musicIndex, code - 100, 0, 255, false);
                  if (flowFlag) {
                     Config.stopSong(false);
                  }
               } else {
                  Config.stopSong(false);
               }
            }

            // Only code 101 reaches the screen handling; clearCaches passes 126, so its call ends
            // here after the toggle check.
            if (code != 101) {
               return;
            } else if (~GameState.state != -6) {
               ++Model3.updateCount;
               if (~GameState.state == -11) {
                  if (~WorldListPanel.state != -3) {
                     if (~Config.clickButton == -2) {
                        // The click area is rowCount 5..105 and lastClickY 463..498; both it and
                        // an open Decoder.stream call reset with 2874, since 2773 + 101 = 2874
                        // here.
                        if (~InputState.rowCount <= ~5 && ~(5 + 100) <= ~InputState.rowCount && ~463 >= ~ReferenceBinder.lastClickY && ~ReferenceBinder.lastClickY >= ~(463 + 35)) {
                           ScreenHelper.reset(2874);
                           return;
                        }
                     }

                     if (Decoder.stream != null) {
                        ScreenHelper.reset(2773 + code);
                     }
                  }

                  int button = Config.clickButton;
                  int mouseX = InputState.rowCount;
                  int mouseY = ReferenceBinder.lastClickY;
                  // ~screen != -1 means screen != 0; screen 2 is the two-field form, screen 3 has
                  // its own close button, and screen 0 is handled in the else branch.
                  if (~ViewState.screen != -1) {
                     if (~ViewState.screen == -3) {
                        // pick the input field by the clicked row
                        if (~button == -2 && ~mouseY <= ~(231 + 30 - 15) && 231 + 30 > mouseY) {
                           ModelCache.inputField = 0;
                        }

                        if (~button == -2 && ~mouseY <= ~(231 + 30 + 15 - 15) && ~(231 + 30 + 15) < ~mouseY) {
                           ModelCache.inputField = 1;
                        }

                        // Submit button spans x 227..377, y 301..341; an empty first field or an
                        // empty second field each shows its own message, otherwise the third
                        // message is shown and Config2.setState is called.
                        if (button == 1 && -75 + 302 <= mouseX && ~(302 + 75) <= ~mouseX && mouseY >= -20 + 321 && mouseY <= 321 + 20) {
                           Model.spareError = Model.spareError.trim((byte)-107).formatName((byte)59);
                           if (~Model.spareError.length(-61) == -1) {
                              EventDispatch.setChatStrings(ActionDispatcher.promptLabel, ModelDecoder.usernameAlias, ActionDispatcher.loginLabel, (byte)98);
                              return;
                           }

                           if (Model.extraError.length(code - 162) == 0) {
                              EventDispatch.setChatStrings(ActionDispatcher.captionLabel, LocHelper.message, ActionDispatcher.chatLabel, (byte)98);
                              return;
                           }

                           EventDispatch.setChatStrings(ActionDispatcher.scrollLabel, TextHelper.text, ActionDispatcher.menuLabel, (byte)98);
                           Config2.setState(20, code ^ 27201);
                           return;
                        }

                        boolean readKey;
                        // Cancel button spans x 387..537, y 301..341; it clears both fields and
                        // returns to screen 0.
                        if (~button == -2 && ~(462 - 75) >= ~mouseX && 462 + 75 >= mouseX && ~mouseY <= ~(321 - 20) && 321 - -20 >= mouseY) {
                           Model.extraError = Model.emptyError;
                           ViewState.screen = 0;
                           Model.spareError = Model.emptyError;
                           readKey = !flowFlag;
                        } else {
                           readKey = true;
                        }

                        // Drains every queued key in one call: each key is polled, checked and
                        // applied to the focused field, then the next is polled until pollKey
                        // reports none.
                        while(true) {
                           if (readKey) {
                              if (!ModelColors.pollKey(25043 ^ code)) {
                                 return;
                              }

                              readKey = false;
                              continue;
                           }

                           boolean allowed = false;
                           int charIndex = 0;
                           boolean scanning = !flowFlag;

                           // look the typed character up among the accepted ones
                           while(true) {
                              if (!scanning) {
                                 if (~Model3Keys.lastChar != ~CachedModel.validChars.charAt((byte)107, charIndex)) {
                                    ++charIndex;
                                    scanning = true;
                                    continue;
                                 }

                                 allowed = true;
                                 if (flowFlag) {
                                    ++charIndex;
                                    scanning = true;
                                    continue;
                                 }
                              } else if (~CachedModel.validChars.length(-90 ^ code) < ~charIndex) {
                                 scanning = false;
                                 continue;
                              }

                              if (ModelCache.inputField != 0) {
                                 if (ModelCache.inputField != 1) {
                                    break;
                                 }

                                 // Key code 85 replaces a non-empty field with substring of its
                                 // length minus one; 84 or 80 moves focus to the other field.
                                 if (KeyInput.keyCode == 85 && Model.extraError.length(-90 ^ code) > 0) {
                                    Model.extraError = Model.extraError.substring(-1 + Model.extraError.length(code - 162), 0, true);
                                 }

                                 if (~KeyInput.keyCode == -85 || ~KeyInput.keyCode == -81) {
                                    ModelCache.inputField = 0;
                                 }

                                 // Key 84 with KeyboardState.active set submits exactly as the
                                 // submit button does, after focus has already been moved back to
                                 // field 0.
                                 if (KeyboardState.active != 0 && KeyInput.keyCode == 84) {
                                    Model.spareError = Model.spareError.trim((byte)-107).formatName((byte)59);
                                    if (~Model.spareError.length(code - 162) == -1) {
                                       EventDispatch.setChatStrings(ActionDispatcher.promptLabel, ModelDecoder.usernameAlias, ActionDispatcher.loginLabel, (byte)98);
                                       return;
                                    }

                                    if (Model.extraError.length(-61) == 0) {
                                       EventDispatch.setChatStrings(ActionDispatcher.captionLabel, LocHelper.message, ActionDispatcher.chatLabel, (byte)98);
                                       return;
                                    }

                                    EventDispatch.setChatStrings(ActionDispatcher.scrollLabel, TextHelper.text, ActionDispatcher.menuLabel, (byte)98);
                                    Config2.setState(20, code ^ 27201);
                                    return;
                                 }

                                 // Field 1 takes allowed characters only while it holds fewer than
                                 // 20.
                                 if (!allowed || Model.extraError.length(-61) >= 20) {
                                    break;
                                 }

                                 Model.extraError = Model.extraError.withChar(-122, Model3Keys.lastChar);
                                 if (!flowFlag) {
                                    break;
                                 }
                              }

                              if (~KeyInput.keyCode == -86 && Model.spareError.length(-61) > 0) {
                                 Model.spareError = Model.spareError.substring(Model.spareError.length(-61) - 1, 0, true);
                              }

                              if (KeyInput.keyCode == 84 || ~KeyInput.keyCode == -81) {
                                 ModelCache.inputField = 1;
                              }

                              // Field 0 takes allowed characters only while it holds fewer than
                              // 12, since ~len > -13 means len < 12.
                              if (allowed && ~Model.spareError.length(-61) > -13) {
                                 Model.spareError = Model.spareError.withChar(-18, Model3Keys.lastChar);
                              }

                              break;
                           }

                           readKey = true;
                        }
                     }

                     // On screen 3, a click at x 307..457, y 301..341 returns to screen 0.
                     if (ViewState.screen == 3 && ~button == -2 && ~mouseX <= ~(-75 + 382) && ~mouseX >= ~(75 + 382) && mouseY >= 321 - 20 && ~mouseY >= ~(321 + 20)) {
                        ViewState.screen = 0;
                     }
                  } else {
                     // On screen 0, a click at x 227..377, y 271..311 opens screen 3 with focus on
                     // field 0.
                     if (button == 1 && mouseX >= 302 - 75 && ~(302 + 75) <= ~mouseX && ~mouseY <= ~(291 - 20) && ~mouseY >= ~(291 + 20)) {
                        ModelCache.inputField = 0;
                        ViewState.screen = 3;
                     }

                     // Drains queued keys and records whether key code 84 was among them.
                     boolean enterPressed = false;
                     if (KeyboardState.active != 0) {
                        boolean readKey = !flowFlag;

                        while(true) {
                           if (readKey) {
                              if (!ModelColors.pollKey(25043 ^ code)) {
                                 break;
                              }

                              readKey = false;
                           } else {
                              if (KeyInput.keyCode == 84) {
                                 enterPressed = true;
                                 if (flowFlag) {
                                    readKey = true;
                                    continue;
                                 }

                                 break;
                              }

                              readKey = true;
                           }
                        }
                     }

                     // Key 84 or a click at x 387..537, y 271..311 opens the entry form with focus
                     // on field 0 and sets its three Model strings.
                     if (enterPressed || ~button == -2 && ~mouseX <= ~(462 - 75) && ~mouseX >= ~(462 + 75) && 291 - 20 <= mouseY && ~mouseY >= ~(291 - -20)) {
                        ViewState.screen = 2;
                        ModelCache.inputField = 0;
                        Model.secondaryError = ActionDispatcher.passwordLabel;
                        Model.emptyErrorAlias = ActionDispatcher.sideLabel;
                        Model.tertiaryError = FireRenderer.cachedNoise;
                     }
                  }
               } else {
                  return;
               }
            }
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e,
                 new StringBuffer("oa.H(").append(runner != null ? "{...}" : "null").append(',').append(code).append(')')
                 .toString());
      }
   }

   /**
    * Links node into key's bucket right after the sentinel, first unlinking it if already linked
    * (a non-null next marks a linked node); key goes into timestamp for get to compare. Only check
    * -14 completes the link; other values return after setting only timestamp and next.
    */
   final void put(Decoder node, byte check, long key) {
      try {
         if (node.next != null) {
            node.unlink(0);
         }

         ++insertCount;
         Decoder sentinel = this.nodes[(int)(-1 + this.capacity) & (int)key];
         node.timestamp = key;
         node.next = sentinel.next;
         if (check != -14) {
            return;
         }

         // These four writes place node between the sentinel and its old next, so walking previous
         // from the sentinel meets older nodes first: insert A then B and the walk yields A, then
         // B.
         node.previous = sentinel;
         node.next.previous = node;
         node.previous.next = node;
      } catch (RuntimeException e) {
         throw GameException.wrapException(e,
                 new StringBuffer("oa.A(").append(node != null ? "{...}" : "null").append(',').append(check).append(',')
                 .append(key).append(')').toString());
      }
   }

   /**
    * Starts a new pass at bucket 0 and returns the first stored node, or null if every bucket is
    * empty.
    */
   final Decoder first(byte check) {
      try {
         ++restartCount;
         if (check != -25) {
            flagB = -30;
         }

         this.ringPos = 0;
         return this.next(true);
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, new StringBuffer("oa.F(").append(check).append(')').toString());
      }
   }

   /**
    * Finds the oldest-inserted node whose timestamp equals key by walking previous links from the
    * bucket's sentinel; it returns the first match or null, and records lastKey and current so
    * unlinkNext can find further nodes with that key.
    */
   final Decoder get(byte check, long key) {
      try {
         ++searchCount;
         this.lastKey = key;
         // Same mask as put, e.g. capacity 16 and key 35 both pick bucket 3.
         Decoder sentinel = this.nodes[(int)(key & (long)(-1 + this.capacity))];
         this.current = sentinel.previous;
         // fails with an ArithmeticException unless check is far enough below 31
         int guard = 79 / ((31 - check) / 59);

         while(true) {
            if (this.current != sentinel) {
               if (key == this.current.timestamp) {
                  Decoder found = this.current;
                  this.current = this.current.previous;
                  return found;
               }

               this.current = this.current.previous;
               continue;
            }

            this.current = null;
            return null;
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, new StringBuffer("oa.C(").append(check).append(',').append(key).append(')').toString());
      }
   }

   /**
    * Registers a PendingTask under key in Registry.tasks. The actor found for key is passed to
    * GameUtil.markSceneEntry before WidgetHelper.update and to WidgetUpdater.attach after it.
    */
   static final PendingTask loadRegion(int type, int order, int key, int check) {
      try {
         PendingTask task = new PendingTask();
         task.interfaceId = order;
         task.type = type;
         // Linked with check -14 so put completes the link; the int key widens to a long bucket
         // key.
         GameTables.openInterfaces.put(task, (byte)-14, key);
         ++spawnCount;
         SoundChannel.resetPriorities(15532, order);
         Actor actor = Scene2.getLocDef(key, (byte)111);
         if (actor != null) {
            GameUtil.markSceneEntry((byte)29, actor);
         }

         // A pending actor is marked too and then cleared so it is handled once.
         if (PendingActor.actor != null) {
            GameUtil.markSceneEntry((byte)29, PendingActor.actor);
            PendingActor.actor = null;
         }

         Model3Keys.pressed = false;
         Config.pendingState = 0;
         MapRegionLoader.layoutWidgets(ViewportState.widgets, ModelLoader3.reserve, WidgetRoot.layer, ModelArchive.models, true);
         // Only check -22002 goes on to layout, effects and root scripts and returns the task;
         // other values return null with the task already registered.
         if(check != -22002) {
            return null;
         }

         if (actor != null) {
            LayoutHelper.updateLayout(actor, true);
         }

         BaseHeights.playEffects(order, true);
         // -1 means there is no root interface, so no script runs.
         if (RootInterface.id != -1) {
            InterfaceScripts.run(RootInterface.id, 1, false);
         }

         return task;
      } catch (RuntimeException e) {
         throw GameException.wrapException(e,
                 new StringBuffer("oa.E(").append(type).append(',').append(order).append(',').append(key).append(',')
                 .append(check).append(')').toString());
      }
   }

   /**
    * size sets the bucket count; each bucket gets a sentinel whose links point to itself, which is
    * how get and next recognise an empty bucket.
    */
   NodeRing(int size) {
      try {
         this.ringPos = 0;
         this.nodes = new Decoder[size];
         this.capacity = size;

         for(int slot = 0; slot < size; ++slot) {
            Decoder sentinel;
            this.nodes[slot] = sentinel = new Decoder();
            sentinel.previous = sentinel;
            sentinel.next = sentinel;
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, new StringBuffer("oa.<init>(").append(size).append(')').toString());
      }
   }

   /**
    * Nulls the shared static strings and buffers; a check below 37 first runs updateInterface with
    * code 126, which stops after the music-toggle check.
    */
   public static void clearCaches(int check) {
      try {
         removeMessage = null;
         if (check < 37) {
            updateInterface((TaskRunner)null, (byte)126);
         }

         removeText = null;
         removeNotice = null;
         keyBuffer = null;
         runeLabel = null;
         visibility = null;
         welcomeMessage = null;
         levelBuffer = null;
         mainTitle = null;
         leuchtenLabel = null;
         titleCache = null;
         pending = null;
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, new StringBuffer("oa.G(").append(check).append(')').toString());
      }
   }

   static {
      // titleCache, removeNotice and removeMessage share objects with welcomeMessage and
      // removeText, so clearCaches nulls each name on its own.
      welcomeMessage = StringDecoder.encodeString((byte)86, "Welcome to RuneScape");
      titleCache = welcomeMessage;
      removeText = StringDecoder.encodeString((byte)86, "Please remove ");
      removeNotice = removeText;
      removeMessage = removeText;
      mainTitle = StringDecoder.encodeString((byte)86, "scape main");
      keyBuffer = new int[1000];
      levelBuffer = new int[2000];
      index = 0;
   }
}
