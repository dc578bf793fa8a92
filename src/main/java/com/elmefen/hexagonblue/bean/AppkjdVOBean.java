/*
 * Groups four separate String-only records into one aggregate that a caller fills through setters
 * and reads back through getters. The outer object holds one reference to each nested record type
 * and creates none of them, so all four stay null until set, and a reader must check each before
 * use. The nested classes are static, so each can be built on its own and attached later in any
 * order. No method computes, checks or converts anything: every value passes through exactly as
 * given.
 */
package com.elmefen.hexagonblue.bean;

public class AppkjdVOBean {

    /**
     * Null until setJgbcydw is called; a later call replaces the whole reference rather than
     * merging field values into the old record.
     */
    private JgbcydwBean jgbcydw;
    private JgjcjgxxBean jgjcjgxx;
    /**
     * Reference to the forty-field part; replacing it through setJgltkjd swaps all forty values at
     * once, while single values change through the nested object's own setters.
     */
    private JgltkjdBean jgltkjd;
    private JgscdwxxBean jgscdwxx;


    /**
     * Returns the stored reference itself, not a copy, so a caller that edits the returned record
     * edits the one held here.
     */
    public JgbcydwBean getJgbcydw() {
        return jgbcydw;
    }

    /**
     * Accepts null, which clears the part; no other check is made.
     */
    public void setJgbcydw(JgbcydwBean jgbcydw) {
        this.jgbcydw = jgbcydw;
    }

    public JgltkjdBean getJgltkjd() {
        return jgltkjd;
    }

    public void setJgltkjd(JgltkjdBean jgltkjd) {
        this.jgltkjd = jgltkjd;
    }

    public JgscdwxxBean getJgscdwxx() {
        return jgscdwxx;
    }

    public void setJgscdwxx(JgscdwxxBean jgscdwxx) {
        this.jgscdwxx = jgscdwxx;
    }

    public JgjcjgxxBean getJgjcjgxx() {
        return jgjcjgxx;
    }

    public void setJgjcjgxx(JgjcjgxxBean jgjcjgxx) {
        this.jgjcjgxx = jgjcjgxx;
    }


    /**
     * Six String fields, all null on construction; each setter stores its argument unchanged, so
     * null and an empty string remain distinct values.
     */
    public static class JgbcydwBean {
        private String c6dwbh;
        private String c6szd;
        private String c6cs;
        private String c6qyxz;
        private String c6tw;
        private String c6twbh;

        /**
         * Under JavaBeans naming this getter and setC6dwbh pair into the property c6dwbh: the text
         * after get is C6dwbh, and because its second character is not upper case only the first
         * letter is lowered. Renaming either method changes the property name that introspection
         * reports.
         */
        public String getC6dwbh() {
            return c6dwbh;
        }

        public void setC6dwbh(String c6dwbh) {
            this.c6dwbh = c6dwbh;
        }

        public String getC6szd() {
            return c6szd;
        }

        public void setC6szd(String c6szd) {
            this.c6szd = c6szd;
        }

        public String getC6cs() {
            return c6cs;
        }

        public void setC6cs(String c6cs) {
            this.c6cs = c6cs;
        }

        public String getC6qyxz() {
            return c6qyxz;
        }

        public void setC6qyxz(String c6qyxz) {
            this.c6qyxz = c6qyxz;
        }

        public String getC6twbh() {
            return c6twbh;
        }

        public void setC6twbh(String c6twbh) {
            this.c6twbh = c6twbh;
        }

        public String getC6tw() {
            return c6tw;
        }

        public void setC6tw(String c6tw) {
            this.c6tw = c6tw;
        }

    }

    /**
     * Three String fields with the same pass-through behaviour; the accessors are declared in a
     * different order from the fields, which has no effect on what they read or write.
     */
    public static class JgjcjgxxBean {

        private String k1dwbh;
        private String k1dwmc;
        private String k1jcjglx;

        /**
         * Returns null until setK1dwbh runs; since the outer aggregate does not create this part,
         * reaching this value needs both setJgjcjgxx on the outer object and this setter on the
         * inner one.
         */
        public String getK1dwbh() {
            return k1dwbh;
        }

        public void setK1dwbh(String k1dwbh) {
            this.k1dwbh = k1dwbh;
        }

        public String getK1jcjglx() {
            return k1jcjglx;
        }

        public void setK1jcjglx(String k1jcjglx) {
            this.k1jcjglx = k1jcjglx;
        }

        public String getK1dwmc() {
            return k1dwmc;
        }

        public void setK1dwmc(String k1dwmc) {
            this.k1dwmc = k1dwmc;
        }
    }

    /**
     * Forty String fields, each with exactly one getter and one setter. Every value is kept as
     * text with no parsing, so any format or range check falls to the code that reads it, and a
     * malformed value is stored without error.
     */
    public static class JgltkjdBean {

        private String kappid;
        private String kbsfysb;
        private String kbzdw;
        private String kbzdwbh;
        private String kbzdwsf;
        private String kbzfl;
        private String kbzsj;

        private String kbzzy;

        private String kcybh;

        private String kcydbh;
        private String kcyrq;

        private String kcysl;
        private String kdj;
        private String kggxh;

        private String kggz;
        private String kgjl;
        /**
         * kgjl and kgjl2 are separate fields with separate accessors; setting one leaves the other
         * untouched.
         */
        private String kgjl2;
        private String kjcjg;

        private String kjcjgqr;
        private String kjcsb;
        private String kjcwcsj;
        private String kjcxm;
        private String kjhdbh;
        private String kjhid;
        private String krwly;

        private String kscz;
        private String ksfck;
        private String ksfsj;
        private String kspfl1;
        private String kspfl2;
        private String kspfl4;
        private String kspsx;

        private String kuuid;
        private String kxzqbh;
        private String kxzqjb;
        private String kxzqmc;
        private String kypmc;
        private String kyprq;
        private String kypsb;
        private String kzxbz;

        /**
         * The accessors follow a different order from the field declarations; each get and set
         * pair still touches only its own field.
         */
        public String getKuuid() {
            return kuuid;
        }

        public void setKuuid(String kuuid) {
            this.kuuid = kuuid;
        }

        public String getKcydbh() {
            return kcydbh;
        }

        public void setKcydbh(String kcydbh) {
            this.kcydbh = kcydbh;
        }

        public String getKjhdbh() {
            return kjhdbh;
        }

        public void setKjhdbh(String kjhdbh) {
            this.kjhdbh = kjhdbh;
        }

        public String getKjhid() {
            return kjhid;
        }

        public void setKjhid(String kjhid) {
            this.kjhid = kjhid;
        }

        public String getKrwly() {
            return krwly;
        }

        public void setKrwly(String krwly) {
            this.krwly = krwly;
        }

        public String getKcybh() {
            return kcybh;
        }

        public void setKcybh(String kcybh) {
            this.kcybh = kcybh;
        }

        public String getKjcwcsj() {
            return kjcwcsj;
        }

        public void setKjcwcsj(String kjcwcsj) {
            this.kjcwcsj = kjcwcsj;
        }

        public String getKypmc() {
            return kypmc;
        }

        public void setKypmc(String kypmc) {
            this.kypmc = kypmc;
        }



        public String getKspfl1() {
            return kspfl1;
        }

        public void setKspfl1(String kspfl1) {
            this.kspfl1 = kspfl1;
        }

        public String getKspfl2() {
            return kspfl2;
        }

        public void setKspfl2(String kspfl2) {
            this.kspfl2 = kspfl2;
        }

        public String getKspfl4() {
            return kspfl4;
        }

        public void setKspfl4(String kspfl4) {
            this.kspfl4 = kspfl4;
        }

        public String getKspsx() {
            return kspsx;
        }

        public void setKspsx(String kspsx) {
            this.kspsx = kspsx;
        }

        public String getKypsb() {
            return kypsb;
        }

        public void setKypsb(String kypsb) {
            this.kypsb = kypsb;
        }

        public String getKggz() {
            return kggz;
        }

        public void setKggz(String kggz) {
            this.kggz = kggz;
        }

        public String getKggxh() {
            return kggxh;
        }

        public void setKggxh(String kggxh) {
            this.kggxh = kggxh;
        }

        public String getKbzfl() {
            return kbzfl;
        }

        public void setKbzfl(String kbzfl) {
            this.kbzfl = kbzfl;
        }

        public String getKyprq() {
            return kyprq;
        }

        public void setKyprq(String kyprq) {
            this.kyprq = kyprq;
        }

        public String getKzxbz() {
            return kzxbz;
        }

        public void setKzxbz(String kzxbz) {
            this.kzxbz = kzxbz;
        }

        public String getKdj() {
            return kdj;
        }

        public void setKdj(String kdj) {
            this.kdj = kdj;
        }

        public String getKgjl() {
            return kgjl;
        }

        public void setKgjl(String kgjl) {
            this.kgjl = kgjl;
        }

        public String getKgjl2() {
            return kgjl2;
        }

        public void setKgjl2(String kgjl2) {
            this.kgjl2 = kgjl2;
        }

        public String getKsfck() {
            return ksfck;
        }

        public void setKsfck(String ksfck) {
            this.ksfck = ksfck;
        }

        public String getKjcsb() {
            return kjcsb;
        }

        public void setKjcsb(String kjcsb) {
            this.kjcsb = kjcsb;
        }

        public String getKjcxm() {
            return kjcxm;
        }

        public void setKjcxm(String kjcxm) {
            this.kjcxm = kjcxm;
        }

        public String getKcyrq() {
            return kcyrq;
        }

        public void setKcyrq(String kcyrq) {
            this.kcyrq = kcyrq;
        }

        public String getKcysl() {
            return kcysl;
        }

        public void setKcysl(String kcysl) {
            this.kcysl = kcysl;
        }

        public String getKbzzy() {
            return kbzzy;
        }

        public void setKbzzy(String kbzzy) {
            this.kbzzy = kbzzy;
        }

        public String getKscz() {
            return kscz;
        }

        public void setKscz(String kscz) {
            this.kscz = kscz;
        }

        public String getKjcjg() {
            return kjcjg;
        }

        public void setKjcjg(String kjcjg) {
            this.kjcjg = kjcjg;
        }

        public String getKjcjgqr() {
            return kjcjgqr;
        }

        public void setKjcjgqr(String kjcjgqr) {
            this.kjcjgqr = kjcjgqr;
        }

        public String getKsfsj() {
            return ksfsj;
        }

        public void setKsfsj(String ksfsj) {
            this.ksfsj = ksfsj;
        }

        public String getKbzsj() {
            return kbzsj;
        }

        public void setKbzsj(String kbzsj) {
            this.kbzsj = kbzsj;
        }

        public String getKxzqbh() {
            return kxzqbh;
        }

        public void setKxzqbh(String kxzqbh) {
            this.kxzqbh = kxzqbh;
        }

        public String getKxzqmc() {
            return kxzqmc;
        }

        public void setKxzqmc(String kxzqmc) {
            this.kxzqmc = kxzqmc;
        }

        public String getKxzqjb() {
            return kxzqjb;
        }

        public void setKxzqjb(String kxzqjb) {
            this.kxzqjb = kxzqjb;
        }

        public String getKbzdwbh() {
            return kbzdwbh;
        }

        public void setKbzdwbh(String kbzdwbh) {
            this.kbzdwbh = kbzdwbh;
        }

        public String getKbzdw() {
            return kbzdw;
        }

        public void setKbzdw(String kbzdw) {
            this.kbzdw = kbzdw;
        }

        public String getKbzdwsf() {
            return kbzdwsf;
        }

        public void setKbzdwsf(String kbzdwsf) {
            this.kbzdwsf = kbzdwsf;
        }

        public String getKbsfysb() {
            return kbsfysb;
        }

        public void setKbsfysb(String kbsfysb) {
            this.kbsfysb = kbsfysb;
        }

        public String getKappid() {
            return kappid;
        }

        public void setKappid(String kappid) {
            this.kappid = kappid;
        }

    }

    /**
     * Three String fields; like the other parts it keeps no link to an outer object, so one
     * instance may be attached to several aggregates, and a change made through one is then seen
     * by all of them.
     */
    public static class JgscdwxxBean {
        private String c7dwmc;
        private String c7lxdh;
        private String c7lxr;

        public String getC7dwmc() {
            return c7dwmc;
        }

        public void setC7dwmc(String c7dwmc) {
            this.c7dwmc = c7dwmc;
        }

        public String getC7lxdh() {
            return c7lxdh;
        }

        public void setC7lxdh(String c7lxdh) {
            this.c7lxdh = c7lxdh;
        }

        public String getC7lxr() {
            return c7lxr;
        }

        public void setC7lxr(String c7lxr) {
            this.c7lxr = c7lxr;
        }
    }
}
