/*
 * Wraps one string; toString returns it unchanged, so anything that prints the object shows that
 * value, or null.
 */
package com.dortator.pandastory.bean;

public class BenEntitiy {
        private String pament ;

        public BenEntitiy(String pament) {
            this.pament=pament;
        }

        public String getPament() {
            return pament;
        }

        public void setPament(String pament) {
            this.pament = pament;
        }

        @Override
        public String toString() {
            return pament;
        }

}
