/*
 * Loads a table of sponsor items, each paired with a cost stack, from the plugin config, and lets
 * one player buy an item for another. loadConfigs fills sponsoritems and the two cooldown values.
 * sponsor looks up a requested item in that table, takes the cost from the sponsor's inventory,
 * gives a copy of the item to the sponsoree and records a cooldown for the sponsor in
 * sponsortimer. printSponsorItems lists the table to a player. Chat lines come from config string
 * lists, with &-codes turned into section-sign colour codes.
 */
package com.yahoo.skaterzero807.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SponsorManager {
    
    private HGMGS plugin;
    /**
     * Maps each offered item stack, by type and quantity, to the stack charged for it.
     */
    protected ItemStackMap sponsoritems = new ItemStackMap();
    protected int sponsorcooldown = 600;
    protected int sponsorcooldownVIP = 300;
    /**
     * Holds, for each player who sponsored, the VIP or normal cooldown value set after a
     * successful sponsor.
     */
    protected Map<Player,Integer> sponsortimer = new HashMap<Player, Integer>();

    SponsorManager(HGMGS instance){
        plugin = instance;
    }
    
    /**
     * Each sponsoritems entry needs four comma-separated fields, e.g. "DIAMOND, 1, GOLD_INGOT, 5":
     * fields are trimmed, DIAMOND is not an integer so it is resolved through Material.valueOf, 1
     * and 5 are parsed as quantities, and 1 DIAMOND is mapped to 5 GOLD_INGOT. A bad field logs a
     * warning and skips only that entry. Entries are added to the existing table, which is not
     * cleared first.
     */
    public void loadConfigs() {
        //read in the sponsor items list
        List<String> strsponsoritems = plugin.getConfig().getStringList("sponsoritems");
        // The defaults of 600 and 300 apply when these keys are absent from the config.
        sponsorcooldown = plugin.getConfig().getInt("sponsorcooldown",600);
        sponsorcooldownVIP = plugin.getConfig().getInt("sponsorcooldownVIP",300);
        for (String s: strsponsoritems){
            String[] stritems = s.split(",");
            if (stritems.length != 4){
                plugin.log.warning("Error parsing line: "+s+". Usage: sponsoritem ID/name"
                        + ", sponsoritem QTY"
                        + ", costitem ID/name"
                        + ", costitem QTY");
            } else {
                // Trimming lets entries have spaces after commas; without it both number parsing
                // and the Material lookup would fail on them.
                for (int i = 0; i < stritems.length; i++){
                    stritems[i] = stritems[i].trim();
                }
                //parse the sponsor item
                int itemID = 0;
                try {
                    itemID = Integer.parseInt(stritems[0]);
                } catch (NumberFormatException e) {
                    // Names are upper-cased so the config may write material names in any case.
                    try {itemID = Material.valueOf(stritems[0].toUpperCase()).getId();}
                    catch (IllegalArgumentException e2) {
                        plugin.log.warning("Error parsing sponsor item: "+stritems[0]);
                        continue;
                    }
                }
                //parse the cost item
                int costID = 0;
                try {
                    costID = Integer.parseInt(stritems[2]);
                } catch (NumberFormatException e) {
                    try {costID = Material.valueOf(stritems[2].toUpperCase()).getId();}
                    catch (IllegalArgumentException e2) {
                        plugin.log.warning("Error parsing sponsor cost item: "+stritems[2]);
                        continue;
                    }
                }
                //parse item quantities
                int itemQty = 0;
                int costQty = 0;
                try {
                    itemQty = Integer.parseInt(stritems[1]);
                    costQty = Integer.parseInt(stritems[3]);
                } catch (NumberFormatException e) {
                    plugin.log.warning("Error parsing sponsor item amounts for line: "+s);
                    continue;
                }
                //add to the map
                sponsoritems.put(new ItemStack(itemID,itemQty),new ItemStack(costID,costQty));
            }
        }
    }
    
    /**
     * Returns true only when the item resolves, is offered and the sponsor holds enough of the
     * cost type; each failure sends its message list to the sponsor and changes no inventory.
     */
    public boolean sponsor(Player sponsor, Player sponsoree, String item) {
        //get item
        int itemID = 0;
        try {
            itemID = Integer.parseInt(item);
        } catch (NumberFormatException e) {
            try {itemID = Material.valueOf(item.toUpperCase()).getId();}
            catch (IllegalArgumentException e2) {
                for (String s : plugin.getConfig().getStringList("ItemNotFoundMessages")){
                    // Each & followed by a hex digit becomes the section-sign colour code with the
                    // same digit.
                    sponsor.sendMessage(s.replaceAll("(&([a-f0-9]))","\u00A7$2"));}
                return false;
            }
        }
        
        //find the item to sponsor.
        ItemStack sponsoritem = sponsoritems.getKeybyID(itemID);
        // Only a type id is looked up, so the quantity given is the one stored in the table, not
        // chosen by the sponsor.
        if (sponsoritem == null) {
            for (String s : plugin.getConfig().getStringList("ItemCannotBeSponsoredMessages")){
                sponsor.sendMessage(s.replaceAll("(&([a-f0-9]))","\u00A7$2"));}
            return false;
        }
        
        //cost required
        ItemStack costitem = sponsoritems.get(sponsoritem);
        // Counts the cost type across the sponsor's inventory, so the amount may be spread over
        // several stacks.
        if (!sponsor.getInventory().contains(costitem.getTypeId(), costitem.getAmount())){
            for (String s : plugin.getConfig().getStringList("CantAffordSponsorMessages")){
                String cname = Integer.toString(costitem.getTypeId());
                // Falls back to the numeric id when the stack has no Material.
                if (costitem.getType() != null) {cname = costitem.getType().name();}
                sponsor.sendMessage(s.replaceAll("(&([a-f0-9]))","\u00A7$2").replaceAll("<qty>", Integer.toString(costitem.getAmount())).replaceAll("<item>", cname));}
            return false;
        }  
        
        //success!
        sponsor.getInventory().removeItem(costitem);
        // A copy is added so the table's key stack itself is not placed into an inventory.
        sponsoree.getInventory().addItem(sponsoritem.clone());
        for (String s : plugin.getConfig().getStringList("SponsoredMessages")){
            sponsoree.sendMessage(s.replaceAll("(&([a-f0-9]))","\u00A7$2").replaceAll("<player>", sponsor.getName()));}
        for (String s : plugin.getConfig().getStringList("SponsorMessages")){
            sponsor.sendMessage(s.replaceAll("(&([a-f0-9]))","\u00A7$2").replaceAll("<player>", sponsoree.getName()));}
        //cooldown
        if (sponsor.hasPermission("hg.vip")) {sponsortimer.put(sponsor, plugin.sponsor.sponsorcooldownVIP);}
        else {sponsortimer.put(sponsor, plugin.sponsor.sponsorcooldown);}
        return true;
}
    
    /**
     * Sends one header line, then one line per table entry, using Material names where known and
     * numeric ids otherwise.
     */
    void printSponsorItems(Player player) {
        player.sendMessage(ChatColor.AQUA + "Item (QTY)  " + ChatColor.YELLOW + "Cost (QTY)");
        for(Map.Entry<ItemStack, ItemStack> e : plugin.sponsor.sponsoritems.entrySet()){
            ItemStack sponsoritem = e.getKey();
            ItemStack costitem = e.getValue();
            String sname = Integer.toString(sponsoritem.getTypeId());
            if (sponsoritem.getType() != null) {sname = sponsoritem.getType().name();}
            String cname = Integer.toString(costitem.getTypeId());
            if (costitem.getType() != null) {cname = costitem.getType().name();}
            player.sendMessage(ChatColor.AQUA + " - " + sname + " (" + sponsoritem.getAmount() + ")   " + ChatColor.YELLOW + cname + " (" + costitem.getAmount() +")"); 
        }
    }

}
