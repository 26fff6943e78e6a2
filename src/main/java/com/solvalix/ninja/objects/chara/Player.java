/*
 * The player-controlled human. Touch-stick and button callbacks become movement, jumps, steps,
 * guarding, sword combos, item use and a first-person self view. Held buttons are counted in
 * btnJump and btnAttack, and the click that follows decides between a long action and a short one
 * before both counters are cleared. changeState advances the animation frame stateNo each call and
 * branches on posture; frame numbers there trigger cuts, shots and sounds. The fields posture,
 * stateNo, currentState and shooted are shared between the input handlers and changeState. hp and
 * maxhp are kept in SQLite through load and save.
 */
package com.solvalix.ninja.objects.chara;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solvalix.ninja.R;
import com.solvalix.ninja.Run;
import com.solvalix.ninja.controller.Buttons;
import com.solvalix.ninja.controller.Controller;
import com.solvalix.ninja.controller.SelectItemButton;
import com.solvalix.ninja.data.GameSQLiteHelper;

public class Player extends Human implements Controller.IOControlListener, Buttons.IOButtonClickListener{

	/**
	 * In self view these hold the per-touch view turn taken from the stick, scaled by zoomAngle.
	 */
	public float dangle = 0;
    public float dangleUpdown = 0;

    public boolean selfView;

    public float heading;

    /**
     * Count onKeyPressed calls since the last click. A jump count above 5 gives jumpUp instead of
     * step, and an attack count above 4 switches to guard.
     */
    public int btnJump = 0;
    public int btnAttack = 0;

    public float selfViewUpdown = 0;
    public float angle = 0; //for self view

    /**
     * This field is static, so every Player shares it. It must be set through setItem before
     * launch, getItem, getSelectedItem, changeState or the zoom keys run, because all of them
     * dereference it.
     */
    static SelectItemButton selectItem;
    /**
     * Kept between 35 - level * 5 and 45 by the zoom keys. For example, at item level 2 the zoom
     * can go down to 25.
     */
    public float zoomAngle = 45;

	public Player() {
		super();

		legsize = 0.7f;
		maxhp = 200;
		hp = maxhp;

		currentAI = battle;
		caution = 500;
	}

	/**
	 * A hit that brings hp to 0 or below starts the dying animation (posture 10, with states[10]
	 * as the current state) and clamps hp at 0. A hit that leaves hp above 0 plays the hit
	 * animation (posture 8, states[9]). Hits taken while already dying are ignored.
	 */
	public void gotHit(int value) {
		if(!isDying()) {
			hp -= value;
			if(hp <= 0) {
				if(!isDying()) world.showButtons();
				setDying(true);
				hp = 0;
				posture = 10;
				stateNo = 0;
				currentState = states[posture];
				setVelocity(-0.05f);
			} else {
				posture = 8;
				stateNo = 0;
				currentState = states[9];
			}
		}
	}

	public void revive() {
		setDying(false);
		hp = maxhp;
		reset();
	}

	public void setItem(SelectItemButton itemButton) {
		selectItem = itemButton;
	}

	public void getItem(int type) {
		selectItem.addItem(type, 10);
	}

	public void proceed() {
		super.proceed();

		if(!isDying()) {
			angleEyeHeight = 0;
		}
	}

	public void setPos(float x, float y, float z) {
		super.setPos(x, y, z);
	}

	public void setDirection(float vel, float angle, float angleH) {
		super.setDirection(vel, angle, angleH);
	}

	/**
	 * The level argument is ignored; the level of the selected item is used instead. Nothing is
	 * fired unless selectItem.useItem() returns true.
	 */
	public void launch(float anglePlane, float angleHeight, int level) {
		if(selectItem.useItem()) {
			super.launch(anglePlane, angleHeight, selectItem.getSelectedLevel());
		}
    }

	public int getSelectedItem() {
		gunType = selectItem.getSelected();
		return gunType;
	}

	public boolean isPlayer() {
		return true;
	}

	public void setDefault() {
		maxhp = 100;
		reset();
	}

	/**
	 * Branch order matters. Postures 13, 15, 9, 6 and 7 are tested before a pending attack press
	 * (shooted), so those animations cannot be interrupted. Dying and guarding are checked only
	 * after posture 8, which means a fatal hit is drawn through the dying branch even though
	 * posture is 10.
	 */
	void changeState() {
		stateNo++;

		if(posture == 13) { //useItem
			if(currentState != states[13]) {
				currentState = states[13];
				stateNo = 0;
			}

			// At frame 15 the animation ends unless useItem is true again, which a second use-item
			// click sets. In that case it runs on to the second shot at frame 17.
			if(stateNo == 15 && !useItem) {
				posture = 0;
				stateNo = 0;
			}

			// Frames 8 and 17 fire. In self view the shot goes out at the current angles.
			// Otherwise the world's auto-aim is used.
			if(stateNo == 8 || stateNo == 17) { //fire
				if(selfView)
					launch(anglePlane, angleHeight, getLevel());
				else
					getWorld().autoAim();
			} else if(stateNo >= currentState.getSize()) {
				useItem = false;
				posture = 0;
				stateNo = 0;
			}
		} else if(posture == 15) { //rpg
			if(currentState != states[15]) {
				currentState = states[15];
				stateNo = 0;
			}

			// The rocket fires once at frame 8. When the clip ends, the player is left in posture
			// 1 with states[2] as the current state.
			if(stateNo == 8) { //fire
				launch(anglePlane, angleHeight, getLevel());
			} else if(stateNo >= currentState.getSize()) {
				posture = 1;
				currentState = states[2];
				stateNo = 0;
			}
		} else if(posture == 9) { //hit
			if(currentState != states[12]) {
				currentState = states[12];
				stateNo = 0;
			}

			// A guard press (shooted == 1) before frame 16 jumps straight to frame 16, unless the
			// player is falling. This skips the frame-15 exit, so the counter-cut at frame 19 is
			// reached.
			if(shooted == 1 && stateNo < 16 && !isFalling) { //guard
				stateNo = 16;
				shooted = 0;
			} else if(stateNo == 15) {
				posture = 0;
				stateNo = 0;
			} else if(stateNo == 19) {
				cut(anglePlane);
			} else if(stateNo >= currentState.getSize()) {
				posture = 0;
				stateNo = 0;
			}
		} else if(posture == 6) {
			if(currentState != states[3]) {
				currentState = states[3];
			}

			// Holds the last frame until an attack press arrives, then moves on to the follow-up
			// clip states[4] as posture 7.
			if(stateNo >= currentState.getSize()) {
				stateNo = currentState.getSize() - 1;
				if(shooted > 0) {
					currentState = states[4];
					posture = 7;
					stateNo = 0;
					shooted = 0;
				}
			}
		} else if(posture == 7) {

			if(stateNo == 5) {
				cut(anglePlane);
			}

			// Holds the last frame while falling and goes back to ready only on landing.
			if(stateNo >= currentState.getSize()) {
				stateNo = currentState.getSize() - 1;

				if(!isFalling) {
					posture = 0;
					stateNo = 0;
					shooted = 0;
					currentState = states[0];
				}
			}
		} else if(shooted > 0 && posture != 3) {
			currentState = states[0];
			posture = 3;
			shooted = 0;
			stateNo = 0;
		} else if(posture == 3) { //attack
			// The combo has four cuts, at frames 11, 28, 43 and 55. In frames 0–11, 20–27 and
			// 35–43, shooted is cleared. Only a press in frames 12–19, 28–34 or 44–51 carries the
			// combo past its exit checks at frames 19, 34 and 51. For example, a press at frame 15
			// keeps shooted at 1, so frame 19 continues; frame 20 then clears shooted again.
			if(stateNo == 11 || stateNo == 28 || stateNo == 43 || stateNo == 55) {
				cut(anglePlane);
			}

			if(stateNo < 12 || (stateNo >= 20 && stateNo < 28) || (stateNo >= 35 && stateNo < 44)) {
				shooted = 0;
			} else if(stateNo == 19 && shooted == 0) {
				posture = 0;
				stateNo = 0;
			} else if(stateNo == 34 && shooted == 0) {
				posture = 0;
				stateNo = 0;
			} else if(stateNo == 51 && shooted == 0) {
				posture = 0;
				stateNo = 0;
			} else if(stateNo >= 64){
				posture = 0;
				stateNo = 0;
				shooted = 0;
			}
		} else if(posture == 8) { //got hit
			if(currentState != states[9]) {
				currentState = states[9];
			}

			// When the hit animation ends, the player goes back to ready and is stopped.
			if(stateNo >= currentState.getSize()) {
				currentState = states[1];
				posture = 0;
				stateNo = 0;
				shooted = 0;
				currentState = states[0];

				stop();
			}
		} else if(isDying()) {
			if(currentState != states[10]) {
				currentState = states[10];
				stateNo = 0;
			}

			// Holds at frame 10 while the body height shrinks from 0.35 to 0.05. At frame 5, for
			// example, height is 0.35 - 0.15 = 0.2 and size.y is 0.4.
			if(stateNo >= 10) {
				stateNo = 10;
			}

			height = 0.35f - 0.3f * stateNo / 10;
			size.y = height * 2;
		} else if(isGuarding) {
			if(currentState != states[16]) {
				currentState = states[16];
			}

			// Guarding holds frame 0 of the guard clip.
			stateNo = 0;
		} else if(posture == 0) { //ready
			if(vel > 0) {
				currentState = states[1];
				// Loops the moving clip by wrapping stateNo back to 0 at its end. Footstep sounds
				// are tied to fixed frames of that loop.
				if(stateNo >= currentState.getSize()) {
					stateNo = 0;
				}

				if(currentState == states[5]) {
					if(stateNo == 7 || stateNo == 22) {
						getWorld().soundEffect(R.raw.walk, pos);
					}
				} else {
					if(stateNo == 0 || stateNo == 8) {
						getWorld().soundEffect(R.raw.run, pos);
					}
				}
			} else if(vel == 0) {
				currentState = states[0];
				stateNo = 0;
			}

		} else if(posture == 1) {
			if(vel > 0) {
				currentState = states[8];

				if(stateNo >= currentState.getSize()) {
					stateNo = 0;
				}
			} else if(vel == 0) {
				currentState = states[2];
				stateNo = 0;
			}
		} else if(posture == 2) { //sitting
			if(vel > 0) {
				currentState = states[2];
				if(stateNo >= currentState.getSize()) {
					stateNo = 0;
				}
			} else if(vel == 0) {
				currentState = states[2];
				stateNo = 0;
			}
		}

		// The sniper zoom survives only in self view with item 2 selected; in any other case it
		// returns to 45.
		if(!selfView || selectItem.getSelected() != 2) {
			zoomAngle = 45;
		}
	}

	/**
	 * Turns stick offsets into a direction in degrees measured from +y; 57.29578 is 180/π. For
	 * example, (1, 1) gives 45, and (1, -1) gives -45 + 180 = 135. In self view the stick turns
	 * the view, scaled by zoom: x = 0.5 at zoomAngle 30 gives dangle 0.33. Otherwise a push below
	 * 0.5 walks at 0.03 and a stronger one runs at 0.07, relative to heading.
	 */
	public void onTouchControl(float x, float y) {
		float angle = this.angle;

		if(y == 0 && x == 0) {
			stop();
			dangle = 0;
			dangleUpdown = 0;
		} else {
			float vel = (float)Math.sqrt(x * x + y * y);

			if(y == 0) {
				if(x == 0) return;
				if(x < 0) {
					angle = 90;
				} else if(x > 0) {
					angle = -90;
				}
			} else {
				angle = (float)Math.atan(x / y) * 57.29578f;
				if(y < 0) {
					angle += 180;
				}
			}

			if(selfView) {
				dangle = zoomAngle * x / 45;
				dangleUpdown = -y * zoomAngle / 45;
			} else {
				if(!isDying()) {
					if(vel < 0.5)
						vel = 0.03f;
					else
						vel = 0.07f;

					this.angle = angle;

					setDpos(vel, heading - angle);
				}
			}
		}
	}

	public void onKeyPressed(int button) {
		if(!isDying()) {
			switch(button) {
			case 3: //attack
				btnAttack++;
				if(btnAttack > 4) {
					setGuard(true);
				}
				btnJump = 0;
				break;
			case 0: //jump, or zoom in while in self view
				if(selfView) {
					if(selectItem.getSelected() == 2) {
						zoomAngle -= 1;
						// The lower limit falls by 5 per item level. Level 1, for example, stops
						// at 30.
						if(zoomAngle < 35 - selectItem.getSelectedLevel() * 5) {
							zoomAngle = 35 - selectItem.getSelectedLevel() * 5;
						}
					}
				} else {
					btnJump++;
					btnAttack = 0;

					setGuard(false);
				}
				break;
			case 2: //zoom out while in self view
				if(selfView) {
					if(selectItem.getSelected() == 2) {
						zoomAngle += 1;
						if(zoomAngle > 45) {
							zoomAngle = 45;
						}
					}
				}
				break;
			default:
				btnJump = 0;
				setGuard(false);
				btnAttack = 0;
				break;
			}
		}
	}

	/**
	 * A click completes a press. Both counters are cleared at the end, so the next hold starts
	 * counting from zero. A long attack hold (count above 4) fires nothing and only releases the
	 * guard.
	 */
	public void onKeyClick(int button) {
		if(!isDying()) {
			switch(button) {
			case 0: //jump
				if(!selfView) {
					if(btnJump > 5) {
						jumpUp();
					} else {
						step();
					}
				}
				break;
			case 3: //attack
				if(selfView) {
					shoot(heading - angle, selfViewUpdown);
				} else {
					if(btnAttack > 4) {

					} else {
						shoot();
					}
					setGuard(false);
				}
				break;
			case 2: //sit
				if(!selfView) {
					sitDown();
				}
				break;
			case 4: //self view
				selfView = !selfView;
				if(selfView) {
					selfViewUpdown = 0;
					// Entering self view sets angle to heading - anglePlane, so the view starts
					// from the current facing. Leaving it turns the body back to heading - angle.
					angle = heading - anglePlane;

					stop();
				} else {
					setDirection(heading - angle, 0);
					setEyeAngle(0, 0);
					zoomAngle = 45;
				}
				break;
			case 1: //use item
				if(!useItem) {
					useItem = true;
				}

				if(selfView) {
					setDirection(heading - angle, -selfViewUpdown);
				}
				break;
			case 5: //menu
				((Run)context).showDialog(Run.SELECT_MENU);
				break;
			}

			btnJump = 0;
			btnAttack = 0;
		}
	}

	private Context context;

	public void resetPos() {
		super.resetPos();
		selfView = false;
    	selfViewUpdown = 0;

		// The heading is a multiple of 90 derived from the start direction. A start direction of
		// 1, for example, gives -90.
		heading = -getFirstDir() * 90;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The player keeps its battle AI. These overrides only clear the current action.
	 */
	public void startBattle() {
		action = null;
	}

	public void startWatch() {
		action = null;
	}

	/**
	 * Level comes from the stored sword level, and hp and maxhp come from their keys. Only maxhp
	 * and hp are written back by save.
	 */
	public void load(SQLiteDatabase db) {
    	int swordlevel = GameSQLiteHelper.getSwordLevel(db);
    	super.setLevel(swordlevel);

    	maxhp = GameSQLiteHelper.getData(db, "maxhp", 200);
    	hp = GameSQLiteHelper.getData(db, "hp", 200);

	}

	public void save(SQLiteDatabase db) {
		GameSQLiteHelper.setData(db, "maxhp", maxhp);
		GameSQLiteHelper.setData(db, "hp", hp);
	}
}
