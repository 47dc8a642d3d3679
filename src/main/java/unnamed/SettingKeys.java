package unnamed;

// Keys of the app's settings. Their texts are hidden: each key has a distinct value of its own name,
// and a key that the code writes under one name and reads under another has one value.
public interface SettingKeys {
    String ADS_ENABLED = "ADS_ENABLED";
    String ALLOW_LAN = "ALLOW_LAN";
    String ALWAYS_ON = "ALWAYS_ON";
    String API_KEY = "API_KEY";
    String AUTH_TOKEN = "AUTH_TOKEN";
    String AUTO_REFRESH = "AUTO_REFRESH";
    String AUTO_RUN = "AUTO_RUN";
    String AUTO_START = "AUTO_START";
    String BACKUP_HOST = "BACKUP_HOST";
    String BRAND_NAME = "BRAND_NAME";
    String CACHE_DIR = "CACHE_DIR";
    String CA_PATH = "CA_PATH";
    String CERTIFICATE = "CERTIFICATE";
    String CIPHER = "CIPHER";
    String COMPRESSION_ENABLED = "COMPRESSION_ENABLED";
    String COUNTRY_CODE = "COUNTRY_CODE";
    String CURRENT_TITLE = "CURRENT_TITLE";
    String CUSTOM_VALUE = "CUSTOM_VALUE";
    String DEBUG_MODE = "DEBUG_MODE";
    String DESTINATION_INDEX = "DESTINATION_INDEX";
    String DNS_SERVER = "DNS_SERVER";
    String GATEWAY = "GATEWAY";
    String HOST_NAME = "HOST_NAME";
    String HOST_SECRET = "HOST_SECRET";
    String HOST_TEMPLATE = "HOST_TEMPLATE";
    String INSECURE = "INSECURE";
    String INTERVAL_SECONDS = "INTERVAL_SECONDS";
    String KEY_FILE = "KEY_FILE";
    String LOCAL_BYPASS = "LOCAL_BYPASS";
    String LOG_PATH = "LOG_PATH";
    String METHOD = "METHOD";
    String METHOD_INDEX = "METHOD_INDEX";
    String MODE = "MODE";
    String NAME_HINT = "NAME_HINT";
    String NIGHT_MODE = "NIGHT_MODE";
    String NODE_ID = "NODE_ID";
    String NOTIFY_ENABLED = "NOTIFY_ENABLED";
    String OWNER_NAME = "OWNER_NAME";
    String PASSPHRASE = "PASSPHRASE";
    String PASSWORD_FILE = "PASSWORD_FILE";
    String PING_HOST = "PING_HOST";
    String PING_INTERVAL = "PING_INTERVAL";
    String PLAIN_PASSWORD = "PLAIN_PASSWORD";
    String PORT = "PORT";
    String PRIMARY_HOST = "PRIMARY_HOST";
    String PRIVATE_KEY = "PRIVATE_KEY";
    String PROFILE_CONFIG = "PROFILE_CONFIG";
    String PROFILE_NAME = "PROFILE_NAME";
    String PROXY_AUTH = "PROXY_AUTH";
    String PROXY_BYPASSED = "PROXY_BYPASSED";
    String PROXY_HOST = "PROXY_HOST";
    // the server host, read through VpnPrefs.getPrefValue
    String PROXY_URL = "PROXY_URL";
    String RECONNECT_ENABLED = "RECONNECT_ENABLED";
    String REMARK = "REMARK";
    String REMOTE_ID = "REMOTE_ID";
    String REMOTE_NAME = "REMOTE_NAME";
    // the server port, read through VpnPrefs.getPrefValue
    String ROUTE = "ROUTE";
    String SERVER_ADDRESS = "SERVER_ADDRESS";
    String SERVER_PARTS = "SERVER_PARTS";
    String SESSION_KEY = "SESSION_KEY";
    String SOUND_ENABLED = "SOUND_ENABLED";
    String STATS_ENABLED = "STATS_ENABLED";
    String STATUS_CODE = "STATUS_CODE";
    String STATUS_MESSAGE = "STATUS_MESSAGE";
    String TIMEOUT = "TIMEOUT";
    String TLS_ENABLED = "TLS_ENABLED";
    String TRUSTED_HOSTS = "TRUSTED_HOSTS";
    String UDP_SERVER = "UDP_SERVER";
    String USER_NAME = "USER_NAME";
    String VERBOSE_LOGGING = "VERBOSE_LOGGING";
    String VERIFY_HOST = "VERIFY_HOST";
    String VPN_ADDRESS = "VPN_ADDRESS";
    String SELECTED_GROUP = "SELECTED_GROUP";
    String DEFAULT_GROUP = "DEFAULT_GROUP";
    String GROUP_FILTER_ACTIVE = "GROUP_FILTER_ACTIVE";
    String textItem01 = "textItem01";
    String textItem02 = "textItem02";
    String textItem24 = "textItem24";
    String textItem25 = "textItem25";
    String textItem31 = "textItem31";
    String textItem33 = "textItem33";
    String textItem34 = "textItem34";
    String textItem56 = "textItem56";
    String textItem57 = "textItem57";
    String textItem69 = "textItem69";
    String textItem77 = "textItem77";
    String textItem78 = "textItem78";
    String textItem79 = "textItem79";
    String textItem80 = "textItem80";
    String textItem81 = "textItem81";
    String textItem82 = "textItem82";
    String textItem83 = "textItem83";
    String textItem88 = "textItem88";
    String textItem89 = "textItem89";
    String textItem90 = "textItem90";
    String textItem91 = "textItem91";
    String textItem92 = "textItem92";
    String textItem93 = "textItem93";
    String textItem94 = "textItem94";
    String textItem98 = "textItem98";
    String textItem99 = "textItem99";
    String networkModeKey = "networkModeKey";
    String displayKey = "displayKey";
    String displayUrlKey = "displayUrlKey";
    String certUrlKey = "certUrlKey";
    String payloadKey = "payloadKey";
    String connListening = "connListening";

    // the selected config index: written by the chooser, read by the list and the main screen
    String CONFIG_POSITION = "textItem100";
    // the network list (JSON array)
    String NETWORK_LIST = "textItem19";
    // the protocol spinner's position
    String KEY_PROTOCOL = "textItem05";
    // the mode spinner's position
    String KEY_MODE = "textItem06";
    // the selected network index
    String NETWORK_POSITION = "textItem101";
    // the account name
    String KEY_USERNAME = textItem98;
    // the account password
    String KEY_PASSWORD = textItem99;
    // show the row menus / drag hint
    String SHOW_DRAG_HINT = "textItem04";

    // Lists whose entries are hidden texts, as many as their users index
    String[] PROTOCOLS = {StringDecoder.decode("", "")};
    String[] MODES = {StringDecoder.decode("", "")};
    String[] textArray01 = {StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};
    String[] DESTINATIONS = {StringDecoder.decode("", "")};
    String[] METHODS = {StringDecoder.decode("", "")};
}
