/*
 * Runs two chat conversations over the sponsor item table. One adds an entry that pairs an item
 * and amount with a cost item and amount; the other removes every entry for a chosen item type.
 * Each step is a Bukkit prompt that returns the next one, and the values gathered along the way
 * travel in the conversation's session data. Item names are resolved during validation, which also
 * stores the resulting ID, so the accepting step only moves on. The table lives in plugin.sponsor
 * and is written out with saveConfigs after each change.
 */
package com.yahoo.skaterzero807.wizard;

import com.yahoo.skaterzero807.server.HGMGS;
import com.yahoo.skaterzero807.server.SponsorManager;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.conversations.Conversable;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.MessagePrompt;
import org.bukkit.conversations.NumericPrompt;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.ValidatingPrompt;
import org.bukkit.inventory.ItemStack;

/**
 * Wizard for adding and removing sponsor items.
 *
 */
public class SponsorModifyWizard extends Wizard {
	
	public SponsorModifyWizard(HGMGS plugin, Conversable player) {
		this.plugin = plugin;
		this.player = player;
		
		// Modal, with the sponsor prefix, ending on the escape text and turning away non-player
		// conversables.
		conv = new ConversationFactory(plugin);
		conv.withModality(true);
		conv.withPrefix(new customPrefix("sponsorModifyPrefix"));
		conv.withEscapeSequence(promptText("escapeSequence"));
		conv.thatExcludesNonPlayersWithMessage(promptText("playerOnlyMessage"));
	}
	
/******************************************************************************************************************************************************
 * Item setup Prompts
 ******************************************************************************************************************************************************/
	public class sponsorSetupItemName extends ValidatingPrompt {
		
		/**
		 * Entry of the add chain. Nothing is stored here, because isInputValid has already saved
		 * the item ID.
		 */
		@Override
		public Prompt acceptValidatedInput(ConversationContext context,
				String inString) {
			
			return new sponsorSetupItemQty();
		}
		
		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name);
		}
		
		@Override
		protected boolean isInputValid(ConversationContext context, String inString) {
			// Accepts either a numeric ID or a material name such as stone. A name that
			// matchMaterial cannot resolve fails at once.
			int itemID = 0;
			try {
                itemID = Integer.parseInt(inString);
            } catch (NumberFormatException e) {
            	Material mat = Material.matchMaterial(inString);
            	if (mat == null) {
                    return false;
                }
            	itemID = mat.getId();
            }
 
            // A number is kept only if it maps to a Material, so an unknown ID fails and re-asks
            // with sponsorSetupError0.
            if (Material.getMaterial(itemID) == null) {
                return false;
            } else {
            	// Stored as a side effect of validation. Later prompts read itemID from here.
            	context.setSessionData("itemID", itemID);
            	return true;
            }
		}
		
		/**
		 * Return this string on failed validation
		 */
		@Override
		public String getFailedValidationText(ConversationContext context,
				String inString) {
			return promptText("sponsorSetupError0", "<item>", inString);
		}
	}
	
	private class sponsorSetupItemQty extends NumericPrompt{
		
		@Override
		public Prompt acceptValidatedInput(ConversationContext context,
				Number inNum) {
			
			// intValue truncates, so 2.5 becomes 2.
			context.setSessionData("itemQty", inNum.intValue());
			
			return new sponsorSetupCostName();
		}
		
		@Override
		public String getPromptText(ConversationContext context) {
			// Looks up the display name for the ID stored by the previous step through
			// SponsorManager.itemName.
			int id = (Integer) context.getSessionData("itemID");
			String item = SponsorManager.itemName(id);
			
			return promptText(this.getClass().getSimpleName(), "<item>", item);
		}
	}
	
	private class sponsorSetupCostName extends ValidatingPrompt{
		
		@Override
		public Prompt acceptValidatedInput(ConversationContext context,
				String inString) {
			
			return new sponsorSetupCostQty();
		}
		
		@Override
		public String getPromptText(ConversationContext context) {

			String num = ((Integer) context.getSessionData("itemQty")).toString();
			int id = (Integer) context.getSessionData("itemID");
			String item = SponsorManager.itemName(id);
			
			// Passes the quantity and item name as one comma-joined value, matching the
			// comma-joined placeholder names.
			return promptText(this.getClass().getSimpleName(), "<num>,<item>", num+","+item);
		}
		
		@Override
		protected boolean isInputValid(ConversationContext context, String inString) {
			int itemID = 0;
			try {
                itemID = Integer.parseInt(inString);
            } catch (NumberFormatException e) {
            	Material mat = Material.matchMaterial(inString);
            	if (mat == null) {
                    return false;
                }
            	itemID = mat.getId();
            }
 
            if (Material.getMaterial(itemID) == null) {
                return false;
            } else {
            	// Resolves the name the same way as the item step, but stores it under costID.
            	context.setSessionData("costID", itemID);
            	return true;
            }
		}
		
		/**
		 * Return this string on failed validation
		 */
		@Override
		public String getFailedValidationText(ConversationContext context,
				String inString) {
			return promptText("sponsorSetupError0", "<item>", inString);
		}
	}
	
	private class sponsorSetupCostQty extends NumericPrompt{
		
		@Override
		public Prompt acceptValidatedInput(ConversationContext context,
				Number inNum) {
			
			int itemID = (Integer) context.getSessionData("itemID");
			int itemQty = (Integer) context.getSessionData("itemQty");
			int costID = (Integer) context.getSessionData("costID");
			int costQty = inNum.intValue();
			
			// Pairs a stack of itemQty of the item with a stack of costQty of the cost item.
			// Answers of 5 and 2 pair five items with two cost items.
			plugin.sponsor.sponsoritems.put(new ItemStack(itemID, itemQty), new ItemStack(costID, costQty));
			
			plugin.sponsor.saveConfigs();
			
			return new sponsorSetupFinish();
		}
		
		@Override
		public String getPromptText(ConversationContext context) {
			
			String num = ((Integer) context.getSessionData("itemQty")).toString();
			int itemID = (Integer) context.getSessionData("itemID");
			String item = SponsorManager.itemName(itemID);
			
			int costID = (Integer) context.getSessionData("costID");
			String cost = SponsorManager.itemName(costID);
			
			return promptText(this.getClass().getSimpleName(), "<cost>,<item>,<num>", cost+","+item+","+num);
		}
	}
	
	/**
	 * Entry of the remove chain. Validation resolves the item and requires at least one matching
	 * entry before storing itemID. Acceptance removes each entry that getAllOfType returns for
	 * that ID, then saves.
	 */
	public class sponsorSetupRemoveName extends ValidatingPrompt{
		
		@Override
		public Prompt acceptValidatedInput(ConversationContext context,
				String inString) {
			
			int itemID = (Integer) context.getSessionData("itemID");
			List<ItemStack> delete = plugin.sponsor.sponsoritems.getAllOfType(itemID);
			
			for(ItemStack deleteitem: delete){
				plugin.sponsor.sponsoritems.remove(deleteitem);
			}
			
			plugin.sponsor.saveConfigs();
			
			return new sponsorSetupFinish();
		}
		
		@Override
		public String getPromptText(ConversationContext context) {
			
			return promptText(this.getClass().getSimpleName());
		}
		
		@Override
		protected boolean isInputValid(ConversationContext context, String inString) {
			
			int itemID = 0;
			
			try {
                itemID = Integer.parseInt(inString);
            } catch (NumberFormatException e) {
            	Material mat = Material.matchMaterial(inString);
            	if (mat == null) {
                    return false;
                }
            	itemID = mat.getId();
            }
 
            if (Material.getMaterial(itemID) == null) {
                return false;
            }
            
            List<ItemStack> delete = plugin.sponsor.sponsoritems.getAllOfType(itemID);
            
            // An item with no sponsor entries gets the same error text as an unknown item.
            if(delete.isEmpty()){
            	return false;
            }
            
        	context.setSessionData("itemID", itemID);
        	return true;
		}
		
		/**
		 * Return this string on failed validation
		 */
		@Override
		public String getFailedValidationText(ConversationContext context,
				String inString) {
			return promptText("sponsorSetupError0", "<item>", inString);
		}
	}
	
	/**
	 * Closing message shared by the add and remove chains. The table has already been saved when
	 * it appears.
	 */
	private class sponsorSetupFinish extends MessagePrompt{
		
		@Override
		public String getPromptText(ConversationContext context) {
			
			return promptText(this.getClass().getSimpleName());
		}
		
        @Override
        protected Prompt getNextPrompt(ConversationContext context) {
                return Prompt.END_OF_CONVERSATION;
        }
	}
}
