// Stand-in for the AMap search SDK's SuggestionCity (the real SDK can't be had here): another city where a search
// would find the keyword. Searches here find places in the city asked for, so none is ever suggested.
package com.amap.api.services.core;

public class SuggestionCity {
}
