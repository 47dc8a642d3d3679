package com.belvetec.ang.dto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A core configuration: outbounds and routing (the members the builders and readers use). */
public class V2rayConfig {
    private String remarks;
    private List<OutboundBean> outbounds;
    private RoutingBean routing = new RoutingBean();

    public String getRemarks() { return remarks; }
    public RoutingBean getRouting() { return routing; }

    /** The first outbound whose protocol is one of the profile kinds. */
    public OutboundBean getProxyOutbound() {
        if (outbounds != null) {
            for (OutboundBean outbound : outbounds) {
                for (EConfigType type : EConfigType.values()) {
                    if (type != EConfigType.CUSTOM && type.getProtocol().equals(outbound.protocol)) {
                        return outbound;
                    }
                }
            }
        }
        return null;
    }

    public static class OutboundBean {
        public static final Companion Companion = new Companion();

        private String protocol;
        private OutSettingsBean settings;
        private StreamSettingsBean streamSettings;

        public String getProtocol() { return protocol; }
        public OutSettingsBean getSettings() { return settings; }
        public StreamSettingsBean getStreamSettings() { return streamSettings; }

        public String getServerAddress() {
            if (settings == null) return null;
            if (settings.vnext != null && !settings.vnext.isEmpty()) return settings.vnext.get(0).address;
            if (settings.servers != null && !settings.servers.isEmpty()) return settings.servers.get(0).address;
            return null;
        }

        public Integer getServerPort() {
            if (settings == null) return null;
            if (settings.vnext != null && !settings.vnext.isEmpty()) return settings.vnext.get(0).port;
            if (settings.servers != null && !settings.servers.isEmpty()) return settings.servers.get(0).port;
            return null;
        }

        public String getPassword() {
            if (settings == null) return null;
            if (settings.vnext != null && !settings.vnext.isEmpty() && !settings.vnext.get(0).users.isEmpty()) {
                return settings.vnext.get(0).users.get(0).id;
            }
            if (settings.servers != null && !settings.servers.isEmpty()) return settings.servers.get(0).password;
            return null;
        }

        public static final class Companion {
            /** A template outbound of the given kind (one server entry), or null for kinds built elsewhere. */
            public OutboundBean create(EConfigType type) {
                OutboundBean bean = new OutboundBean();
                bean.protocol = type.getProtocol();
                bean.settings = new OutSettingsBean();
                switch (type) {
                    case VMESS:
                    case VLESS:
                        OutSettingsBean.VnextBean vnext = new OutSettingsBean.VnextBean();
                        vnext.users.add(new OutSettingsBean.VnextBean.UsersBean());
                        bean.settings.vnext = new ArrayList<>(Arrays.asList(vnext));
                        break;
                    case TROJAN:
                    case SHADOWSOCKS:
                    case SOCKS:
                    case HTTP:
                        bean.settings.servers = new ArrayList<>(Arrays.asList(new OutSettingsBean.ServersBean()));
                        break;
                    default:
                        return null;
                }
                bean.streamSettings = new StreamSettingsBean();
                return bean;
            }
        }

        public static class OutSettingsBean {
            private List<VnextBean> vnext;
            private List<ServersBean> servers;

            public List<VnextBean> getVnext() { return vnext; }
            public List<ServersBean> getServers() { return servers; }

            public static class VnextBean {
                private String address = "";
                private int port;
                private List<UsersBean> users = new ArrayList<>();

                public String getAddress() { return address; }
                public int getPort() { return port; }
                public List<UsersBean> getUsers() { return users; }
                public void setAddress(String address) { this.address = address; }
                public void setPort(int port) { this.port = port; }

                public static class UsersBean {
                    private String id = "";
                    private String security;
                    private String encryption;
                    private String flow;

                    public String getId() { return id; }
                    public String getSecurity() { return security; }
                    public String getEncryption() { return encryption; }
                    public String getFlow() { return flow; }
                    public void setId(String id) { this.id = id; }
                    public void setSecurity(String security) { this.security = security; }
                    public void setEncryption(String encryption) { this.encryption = encryption; }
                    public void setFlow(String flow) { this.flow = flow; }
                }
            }

            public static class ServersBean {
                private String address = "";
                private int port;
                private String password;
                private String method;
                private String flow;
                private List<SocksUsersBean> users;

                public String getAddress() { return address; }
                public int getPort() { return port; }
                public String getPassword() { return password; }
                public String getMethod() { return method; }
                public String getFlow() { return flow; }
                public List<SocksUsersBean> getUsers() { return users; }
                public void setAddress(String address) { this.address = address; }
                public void setPort(int port) { this.port = port; }
                public void setPassword(String password) { this.password = password; }
                public void setMethod(String method) { this.method = method; }
                public void setFlow(String flow) { this.flow = flow; }
                public void setUsers(List<SocksUsersBean> users) { this.users = users; }

                public static class SocksUsersBean {
                    private String user;
                    private String pass;
                    private int level;

                    /** Kotlin's default-arguments shape: the masked user and pass start empty. */
                    public SocksUsersBean(String user, String pass, int level, int mask, Object marker) {
                        this.user = (mask & 1) != 0 ? "" : user;
                        this.pass = (mask & 2) != 0 ? "" : pass;
                        this.level = level;
                    }

                    public String getUser() { return user; }
                    public String getPass() { return pass; }
                    public void setUser(String user) { this.user = user; }
                    public void setPass(String pass) { this.pass = pass; }
                }
            }
        }

        public static class StreamSettingsBean {
            private String network = NetworkType.TCP.getType();
            private String security;
            private TcpSettingsBean tcpSettings;
            private KcpSettingsBean kcpSettings;
            private QuicSettingsBean quicSettings;
            private GrpcSettingsBean grpcSettings;
            private XhttpSettingsBean xhttpSettings;
            private TlsSettingsBean tlsSettings;
            private TlsSettingsBean realitySettings;

            public String getNetwork() { return network; }
            public String getSecurity() { return security; }
            public TcpSettingsBean getTcpSettings() { return tcpSettings; }
            public KcpSettingsBean getKcpSettings() { return kcpSettings; }
            public QuicSettingsBean getQuicSettings() { return quicSettings; }
            public GrpcSettingsBean getGrpcSettings() { return grpcSettings; }
            public XhttpSettingsBean getXhttpSettings() { return xhttpSettings; }
            public TlsSettingsBean getTlsSettings() { return tlsSettings; }
            public TlsSettingsBean getRealitySettings() { return realitySettings; }

            /** Fills the settings of the named transport; returns the host to use as SNI when none is set. */
            public String populateTransportSettings(String transport, String headerType, String host, String path,
                                                    String seed, String quicSecurity, String key, String mode,
                                                    String serviceName, String authority) {
                network = transport;
                String sni = "";
                switch (NetworkType.Companion.fromString(transport)) {
                    case KCP:
                        kcpSettings = new KcpSettingsBean();
                        kcpSettings.header = headerType;
                        kcpSettings.seed = seed;
                        break;
                    case QUIC:
                        quicSettings = new QuicSettingsBean();
                        quicSettings.security = quicSecurity;
                        quicSettings.key = key;
                        quicSettings.header = headerType;
                        break;
                    case GRPC:
                        grpcSettings = new GrpcSettingsBean();
                        grpcSettings.serviceName = serviceName == null ? "" : serviceName;
                        grpcSettings.authority = authority;
                        grpcSettings.mode = mode;
                        sni = authority == null ? "" : authority;
                        break;
                    case SPLIT_HTTP:
                    case XHTTP:
                        xhttpSettings = new XhttpSettingsBean();
                        xhttpSettings.host = host;
                        xhttpSettings.path = path;
                        sni = host == null ? "" : host;
                        break;
                    default:
                        tcpSettings = new TcpSettingsBean();
                        tcpSettings.header = headerType;
                        tcpSettings.host = host;
                        tcpSettings.path = path;
                        sni = host == null ? "" : host;
                        break;
                }
                return sni;
            }

            /** Sets the security layer; with a public key the fields go to the reality settings. */
            public void populateTlsSettings(String streamSecurity, boolean allowInsecure, String sni, String fingerprint,
                                            String alpns, String publicKey, String shortId, String spiderX) {
                security = streamSecurity == null || streamSecurity.isEmpty() ? null : streamSecurity;
                if (security == null) {
                    return;
                }
                TlsSettingsBean tls = new TlsSettingsBean();
                tls.allowInsecure = allowInsecure;
                tls.serverName = sni;
                tls.fingerprint = fingerprint;
                tls.alpn = alpns == null || alpns.isEmpty() ? null : Arrays.asList(alpns.split(","));
                tls.publicKey = publicKey;
                tls.shortId = shortId;
                tls.spiderX = spiderX;
                if (publicKey == null || publicKey.isEmpty()) {
                    tlsSettings = tls;
                } else {
                    realitySettings = tls;
                }
            }

            public static class TcpSettingsBean {
                public String header, host, path;
            }

            public static class KcpSettingsBean {
                public String header, seed;
            }

            public static class QuicSettingsBean {
                public String security, key, header;
            }

            public static class GrpcSettingsBean {
                public String serviceName, authority, mode;
            }

            public static class XhttpSettingsBean {
                public String host, path, mode;
                public Object extra;

                public void setMode(String mode) { this.mode = mode; }
                public void setExtra(Object extra) { this.extra = extra; }
            }

            public static class TlsSettingsBean {
                public boolean allowInsecure;
                public String serverName, fingerprint, publicKey, shortId, spiderX;
                public List<String> alpn;
            }
        }
    }

    public static class RoutingBean {
        private List<RulesBean> rules = new ArrayList<>();

        public List<RulesBean> getRules() { return rules; }

        public static class RulesBean {
            private String outboundTag;
            private ArrayList<String> domain;
            private ArrayList<String> ip;

            public String getOutboundTag() { return outboundTag; }
            public ArrayList<String> getDomain() { return domain; }
            public ArrayList<String> getIp() { return ip; }
        }
    }
}
