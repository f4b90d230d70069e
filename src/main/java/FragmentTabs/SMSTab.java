package FragmentTabs;

// The Blacklist and the Whitelist apply to messages as they do to calls: the SMS tab opens the same two lists.
public class SMSTab extends CallTab {
}
