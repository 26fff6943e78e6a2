/*
 * Runs one play session. onCreate loads a stage, chosen by the "Saved ID" extra, from a database
 * held in a static field and hands it to the game view. onSaveInstanceState writes a quicksave
 * bundle to that database, and onResume reads it back through onLoadInstanceState. The static
 * stage and db fields are read by the dialog and listener callbacks, so onCreate must set them
 * first. The player leaves either through the view's main-menu listener, which saves unless the
 * stage id is 0 and finishes with RESULT_OK, or through the exit confirmation, which also deletes
 * the quicksave.
 */
package com.solvalix.ninja;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solvalix.ninja.data.GameSQLiteHelper;
import com.solvalix.ninja.data.Stage;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.sound.SoundManager;

public class Run extends Activity {
    public static final String TAG = "Run";
    
    private GameSurfaceView gameSurfaceView;
    public static final int SELECT_MENU = 0;
    public static final int SAVE_MENU = 1;
    /**
     * Static like db; set in onCreate, or in onLoadInstanceState if it is still null there.
     */
    public static Stage stage;
    /**
     * Opened on demand in onCreate or onResume, and closed and nulled in onDestroy.
     */
    public static SQLiteDatabase db = null;
    /**
     * True while a dialog is up; kept in the system bundle so onResume can stop the game view
     * again after a restart.
     */
    boolean dialogShown;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        dialogShown = false;
        Human.setStates("human.mot", this);
        
        // Gives -1 when the launching intent carries no saved id; the value goes to loadStage
        // unchanged.
        int saved_id = getIntent().getIntExtra("Saved ID", -1);
        
        //generate view
        gameSurfaceView = new GameSurfaceView(this);
        setContentView(gameSurfaceView);

        gameSurfaceView.setOnGoToMainMenuListener(onGoToMain);
        
        // db is static, so an earlier instance may have left it open; a new connection is opened
        // only when none exists.
        if(db==null){
            db = (new GameSQLiteHelper(this)).getWritableDatabase();
        }
        
        if(savedInstanceState != null)
            dialogShown = savedInstanceState.getBoolean("dialogShown", false);
        
        SoundManager soundManager = SoundManager.getInstance();
        soundManager.addSound(R.raw.bomb);
        soundManager.addSound(R.raw.extracting_a_sword);
        soundManager.addSound(R.raw.stabbing);
        soundManager.addSound(R.raw.swing2);
        soundManager.addSound(R.raw.katana1);
        soundManager.addSound(R.raw.sheathing_a_sword);
        soundManager.addSound(R.raw.run);
        soundManager.addSound(R.raw.walk);
        soundManager.addSound(R.raw.who_are_you);
        soundManager.addSound(R.raw.jump);
        soundManager.addSound(R.raw.die);
        soundManager.addSound(R.raw.slash);
        soundManager.addSound(R.raw.medicine);
        soundManager.addSound(R.raw.change_item);
        soundManager.setContext(this);
        // Loads the stage picked by saved_id, then the view's own saved data, both from the same
        // database.
        stage = GameSQLiteHelper.loadStage(db,saved_id);
        gameSurfaceView.load(stage);
        gameSurfaceView.loadData(db);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        if(db==null){
            db = (new GameSQLiteHelper(this)).getWritableDatabase();
        }
        // A quicksave written by onSaveInstanceState, if there is one, is applied on top of what
        // onCreate loaded; onLoadInstanceState does nothing with a null bundle.
        Bundle savedInfo = GameSQLiteHelper.quickload(db);
        onLoadInstanceState(savedInfo);
        gameSurfaceView.doResume();
        gameSurfaceView.onResume();
        // Keeps the game halted when the select menu was still open as the activity comes back.
        if(dialogShown)
            gameSurfaceView.stop();
    }

    @Override
    protected void onPause() {
        // Sounds are stopped before the view pauses, so nothing keeps playing while the activity
        // is in the background.
        SoundManager soundManager = SoundManager.getInstance();
        soundManager.stopAll();
        Log.d(TAG,"onPause");
        gameSurfaceView.onPause();
        gameSurfaceView.doPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy");
        // Nulling the static field lets the next onCreate or onResume open a fresh connection.
        if(db != null)
            db.close();
        db = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Game state goes into a separate bundle stored through quicksave, not into the system
        // bundle, which carries only dialogShown.
        Bundle savedInfo = new Bundle();
        savedInfo.putInt("stage", stage.getId());
        gameSurfaceView.onSaveInstanceState(savedInfo);
        // Stage id 0 skips saveData here, as it does on the main-menu and exit paths.
        if(stage.getId() != 0)
            gameSurfaceView.saveData(db);
        GameSQLiteHelper.quicksave(db,savedInfo);
        savedInstanceState.putBoolean("dialogShown", dialogShown);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Applies a quicksave. If no stage is loaded yet, it loads the saved one. If a different stage
     * is already loaded, it drops the bundle, so a quicksave is applied only to its own stage.
     */
    public void onLoadInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            int stage_no = Integer.parseInt(savedInstanceState.getString("stage"));
            
            if(stage == null) {
                stage = GameSQLiteHelper.loadStage(db,stage_no);
            }else if(stage.getId() != stage_no) {
                return;
            }
                    
        gameSurfaceView.load(stage);
        gameSurfaceView.loadData(db);
        gameSurfaceView.onLoadInstanceState(savedInstanceState);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
    // Only SELECT_MENU builds a dialog; any other id falls through to null.
    switch(id) {
        case SELECT_MENU:
            Dialog select_menu = new Dialog(Run.this);
            select_menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            select_menu.setContentView(R.layout.select_menu);
            Button goback = (Button)select_menu.findViewById(R.id.gobackbutton);
            Button main = (Button)select_menu.findViewById(R.id.gotomain);
            goback.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Run.this.dismissDialog(SELECT_MENU);
                }
            });
            main.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Dismissing first runs the dismiss listener, which clears dialogShown before
                    // the exit confirmation appears.
                    Run.this.dismissDialog(SELECT_MENU);
                    Run.this.onBackPressed();
                }
            });
            select_menu.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface dialog) {
                    dialogShown = false;
                }
            });
            
            return select_menu;
    }
    
        return null;
    }
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Set for every dialog id before it shows; only the select menu's dismiss listener clears
        // it.
        dialogShown = true;
        switch(id) {
            case SELECT_MENU:
                break;
        }
    }
    /**
     * Called by the game view when the player chooses the main menu; the result tells the calling
     * activity that the session ended normally.
     */
    GameSurfaceView.onGoToMainMenuListener onGoToMain = new GameSurfaceView.onGoToMainMenuListener() {
        
        public void onGoToMainMenu() {
            if(stage.getId()!=0)
                gameSurfaceView.saveData(db);
            
            Run.this.setResult(RESULT_OK);
            Run.this.finish();
        }
    };
    /**
     * Asks for confirmation instead of leaving at once; setCancelable(false) means only the two
     * buttons close the dialog.
     */
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
     
            alertDialogBuilder.setTitle("");

            alertDialogBuilder
                    .setMessage("Do you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog,int id) {
                              // With the quicksave gone, a later onResume finds nothing to restore
                              // over the stage that onCreate loads.
                              GameSQLiteHelper.deleteQuickload(db);
                              Run.this.finish();
                              if(stage.getId()!=0)
                                  gameSurfaceView.saveData(db);
                          }
                        })
                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                            }
                    });
     
            AlertDialog alertDialog = alertDialogBuilder.create();
     
            alertDialog.show();
    }
    
}
