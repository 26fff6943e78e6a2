package com.solvalix.ninja;

/**
 * A saved game: its id, stage and date as texts, and the player's and items' states
 */
public class SavedData {
    private String id;
    private String stage;
    private String date;
    /**
     * Player and item states are kept as single texts, so a save is these five strings.
     */
    private String player;
    private String items;

    public String getId() {
        return id;
    }

    public String getStage() {
        return stage;
    }

    public String getDate() {
        return date;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public String getItems() {
        return items;
    }

    /**
     * Filled by the item selector's save as space-separated numbers, which its load reads back.
     */
    public void setItems(String items) {
        this.items = items;
    }
}
